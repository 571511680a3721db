// Stand-in for ExoPlayer 2's AnalyticsListener (not served).
package com.google.android.exoplayer2.analytics

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation

interface AnalyticsListener {
    class EventTime

    class Events(private vararg val events: Int) {
        fun contains(event: Int) = event in events
    }

    /**
     * Abstract here; ExoPlayer gives every AnalyticsListener callback an empty default.
     */
    fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long)
    fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long)
    fun onAudioInputFormatChanged(eventTime: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?)
    fun onVideoInputFormatChanged(eventTime: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?)
    fun onEvents(player: Player, events: Events)
}
