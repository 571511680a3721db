/*
 * Collects playback metrics from ExoPlayer analytics callbacks into fields with public getters and
 * private setters. Dropped frames and loaded bytes add up across callbacks, while bitrate and
 * codecs keep only the latest value. onEvents forwards to an adapter only after
 * registerCommonExoplayerAdapter has been called.
 */
package com.npaw.exoplayer

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.npaw.analytics.utils.Log.analytics
import com.npaw.shared.extensions.Log

/**
 * AnalyticsListener that collects ExoPlayer metrics (dropped frames, bandwidth, codecs)
 * for the CommonExoPlayerAdapter.
 */
open class ExoPlayerAnalyticsListener : AnalyticsListener {
    var droppedFrames = 0
        private set
    /**
     * Sum of totalBytesLoaded over every bandwidth callback. It is a Long so totals past about 2.1
     * GB do not overflow an Int.
     */
    var totalBytesAccumulated = 0L
        private set
    /**
     * Overwritten on each callback, so estimates of 800000 then 1200000 leave 1200000.
     */
    var bitrateEstimate = 0L
        private set
    var videoCodec: String? = null
        private set
    var audioCodec: String? = null
        private set

    /**
     * Stays null until registered and again after unregister, which makes onEvents a no-op.
     */
    private var exoPlayerAdapter: CommonExoPlayerAdapter? = null

    fun registerCommonExoplayerAdapter(exoPlayerAdapter: CommonExoPlayerAdapter) {
        this.exoPlayerAdapter = exoPlayerAdapter
    }

    fun unregisterCommonExoplayerAdapter() {
        exoPlayerAdapter = null
    }

    /**
     * @param droppedFrames number of dropped frames reported, added to the total.
     */
    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        this.droppedFrames += droppedFrames
    }

    /**
     * @param bitrateEstimate bitrate estimated from the bitrate estimator.
     */
    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        totalBytesAccumulated += totalBytesLoaded
        this.bitrateEstimate = bitrateEstimate
    }

    /**
     * @param format new audio format, whose codecs are stored
     */
    override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        audioCodec = format.codecs
    }

    /**
     * @param format new video format, whose codecs are stored
     */
    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        videoCodec = format.codecs
    }

    override fun onEvents(player: Player, events: AnalyticsListener.Events) {
        // skipBufferDueToAudio runs only when the events contain 1008 and the adapter reports
        // isJoined. A null adapter or a null flagsState fails the == true check.
        if (events.contains(1008)) {
            if (exoPlayerAdapter?.flagsState?.isJoined == true) {
                Log.analytics.debug("onEvents: EVENT_AUDIO_ENABLED")
                exoPlayerAdapter?.skipBufferDueToAudio()
            }
        }
    }

    /**
     * Clears the metrics only; the registered adapter stays registered.
     */
    fun reset() {
        droppedFrames = 0
        totalBytesAccumulated = 0
        bitrateEstimate = 0
        videoCodec = null
        audioCodec = null
    }
}
