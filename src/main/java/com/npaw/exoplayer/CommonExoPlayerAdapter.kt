/*
 * Maps an ExoPlayer's state changes to the analytics view's events and reads playback metrics when
 * asked. Construction registers the adapter as the player's event listener, attaches an analytics
 * listener and hands it this adapter; unregisterListeners undoes all three. A BUFFERING while the
 * view has not started fires start and starts the join timer, whose listener is handed this
 * adapter. After join, BUFFERING and READY bracket buffering, and ENDED or IDLE stop the session
 * and reset the analytics counters.
 */
package com.npaw.exoplayer

import android.content.Context
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.npaw.analytics.video.PlayerAdapter
import com.npaw.core.util.Timer

open class CommonExoPlayerAdapter(context: Context?, player: ExoPlayer) : PlayerAdapter<ExoPlayer>(player), Player.EventListener {
    private val analyticsListener = ExoPlayerAnalyticsListener()
    private val joinTimer = Timer(JoinTimerListener(this), 100)
    /**
     * When set, the next IDLE clears it instead of stopping the session.
     */
    var skipStateChangedIdle = false
    private var skipNextBufferBegin = false
    var startPlayhead: Double? = null

    /**
     * Seconds from the player's millisecond position, so 2500 gives 2.5; null when there is no
     * player.
     */
    val playhead get() = player?.currentPosition?.div(1000.0)
    val isLive get() = player?.isCurrentMediaItemLive == true
    val resource get() = player?.run { getMediaItemAt(currentMediaItemIndex).localConfiguration?.uri?.toString() }
    val bitrate get() = player?.videoFormat?.bitrate
    val rendition get() = player?.videoFormat?.let { "${it.width}x${it.height}" }
    val throughput get() = analyticsListener.bitrateEstimate
    val totalBytes get() = analyticsListener.totalBytesAccumulated
    val droppedFrames get() = analyticsListener.droppedFrames
    val videoCodec get() = analyticsListener.videoCodec
    val audioCodec get() = analyticsListener.audioCodec

    init {
        player.addListener(this)
        player.addAnalyticsListener(analyticsListener)
        analyticsListener.registerCommonExoplayerAdapter(this)
    }

    fun unregisterListeners() {
        player?.removeListener(this)
        player?.removeAnalyticsListener(analyticsListener)
        analyticsListener.unregisterCommonExoplayerAdapter()
    }

    /** The next buffering after the audio is enabled goes unreported. */
    fun skipBufferDueToAudio() {
        skipNextBufferBegin = true
    }

    fun joinAndStopTimer() {
        joinTimer.stop()
        fireJoin()
    }

    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            // Before join, BUFFERING only starts a session that has not started, so no buffer
            // begin is reported and a pending audio skip stays pending; with no view attached the
            // adapter counts as neither started nor joined.
            Player.STATE_BUFFERING -> when {
                flagsState?.isJoined != true -> if (flagsState?.isStarted != true) {
                    fireStart()
                    startPlayhead = null
                    joinTimer.start()
                }
                skipNextBufferBegin -> skipNextBufferBegin = false
                else -> fireBufferBegin()
            }
            Player.STATE_READY -> fireBufferEnd()
            Player.STATE_ENDED -> stop()
            Player.STATE_IDLE -> if (skipStateChangedIdle) skipStateChangedIdle = false else stop()
        }
    }

    /**
     * Stopping the timer first keeps join from firing after stop; resetting the analytics listener
     * clears its counters, so dropped frames read 0 afterwards.
     */
    private fun stop() {
        joinTimer.stop()
        fireStop()
        analyticsListener.reset()
    }

    /**
     * Only the join timer is stopped; nothing is reported here.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        joinTimer.stop()
    }
}
