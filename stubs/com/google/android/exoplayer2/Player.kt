// Stand-in for ExoPlayer 2's player (not served): decodes nothing; its driver sets its state.
package com.google.android.exoplayer2

import android.net.Uri
import android.os.Looper
import com.google.android.exoplayer2.analytics.AnalyticsListener

open class Player(private vararg val mediaItems: MediaItem) {
    interface EventListener {
        fun onPlaybackStateChanged(state: Int) {}
        fun onPlayerError(error: ExoPlaybackException) {}
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }

    private val listeners = mutableListOf<EventListener>()
    var currentPosition = 0L
    var currentWindowIndex = 0
    var isCurrentWindowLive = false
    /**
     * Settable here, and each real change notifies the listeners; ExoPlayer exposes playback state
     * only for reading and changes it itself.
     */
    var playbackState = STATE_IDLE
        set(value) {
            if (field == value) return
            field = value
            listeners.forEach { it.onPlaybackStateChanged(value) }
        }

    /**
     * ExoPlayer has no such method; here it reports the error to the listeners, then goes IDLE.
     */
    fun fail(error: ExoPlaybackException) {
        listeners.forEach { it.onPlayerError(error) }
        playbackState = STATE_IDLE
    }

    fun getMediaItemAt(index: Int) = mediaItems[index]
    fun addListener(listener: EventListener) { listeners += listener }
    fun removeListener(listener: EventListener) { listeners -= listener }
}

open class ExoPlayer(vararg mediaItems: MediaItem) : Player(*mediaItems) {
    val applicationLooper: Looper = Looper.getMainLooper()
}

class SimpleExoPlayer(vararg mediaItems: MediaItem) : ExoPlayer(*mediaItems) {
    var videoFormat: Format? = null
    val analyticsListeners = mutableListOf<AnalyticsListener>()
    fun addAnalyticsListener(listener: AnalyticsListener) { analyticsListeners += listener }
    fun removeAnalyticsListener(listener: AnalyticsListener) { analyticsListeners -= listener }
}

class MediaItem(val playbackProperties: PlaybackProperties?) {
    class PlaybackProperties(val uri: Uri)
}

class Format(val codecs: String?, val bitrate: Int, val width: Int, val height: Int)

class ExoPlaybackException(val type: Int, cause: Throwable?) : Exception(cause) {
    companion object {
        const val TYPE_SOURCE = 0
        const val TYPE_RENDERER = 1
    }
}
