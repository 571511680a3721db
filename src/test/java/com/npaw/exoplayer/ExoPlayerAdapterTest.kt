/*
 * Drives the player through playback states, main-looper ticks and analytics callbacks, and checks
 * the events the VideoAdapter records and the metrics the ExoPlayerAdapter reads. JUnit builds a
 * new instance for each test, so every test gets a fresh player, adapter and view with empty flags
 * and events.
 */
package com.npaw.exoplayer

import android.net.Uri
import android.os.Looper
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.npaw.analytics.video.VideoAdapter
import java.io.IOException
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExoPlayerAdapterTest {
    private val player = SimpleExoPlayer(MediaItem(MediaItem.PlaybackProperties(Uri.parse("http://cdn/a.m3u8"))))
    private val adapter = ExoPlayerAdapter(null, player)
    private val view = VideoAdapter(adapter)

    private fun play(vararg states: Int) = states.forEach { player.playbackState = it }
    /**
     * Each tick runs 100 ms of queued main-looper tasks, which is when the join timer can fire.
     */
    private fun ticks(count: Int) = repeat(count) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    /**
     * Sends an Events holding only 1008 to every analytics listener on the player.
     */
    private fun audioEnabled() = player.analyticsListeners.forEach { it.onEvents(player, AnalyticsListener.Events(1008)) }

    @Test fun `a played video reports its events and metrics`() {
        play(Player.STATE_BUFFERING, Player.STATE_READY)
        ticks(1)
        player.currentPosition = 1000
        ticks(1)
        play(Player.STATE_BUFFERING, Player.STATE_READY)
        player.videoFormat = Format("avc1", 2_000_000, 1280, 720)
        val time = AnalyticsListener.EventTime()
        player.analyticsListeners.forEach {
            it.onDroppedVideoFrames(time, 3, 0)
            it.onDroppedVideoFrames(time, 5, 0)
            it.onVideoInputFormatChanged(time, player.videoFormat!!, null)
        }
        // Dropped frames add up across callbacks, so 3 + 5 gives 8.
        val metrics = adapter.run { listOf(droppedFrames, videoCodec, rendition, resource) }
        assertEquals(listOf(8, "avc1", "1280x720", "http://cdn/a.m3u8"), metrics)
        play(Player.STATE_ENDED)
        assertEquals(listOf("start", "join", "bufferBegin", "bufferEnd", "stop"), view.events)
        // Reaching ENDED reset the analytics counters.
        assertEquals(0, adapter.droppedFrames)
    }

    @Test fun `join rules for live streams, ad breaks and audio`() {
        player.isCurrentWindowLive = true
        view.flagsState.isAdBreakStarted = true
        play(Player.STATE_BUFFERING, Player.STATE_READY)
        audioEnabled()
        ticks(2)
        // While the ad break is flagged, two ticks bring no join.
        assertEquals(listOf("start"), view.events)
        view.flagsState.isAdBreakStarted = false
        // Clearing the flag lets join fire within two ticks, although this live stream's playhead
        // never moves.
        ticks(2)
        play(Player.STATE_BUFFERING, Player.STATE_READY)
        audioEnabled()
        play(Player.STATE_BUFFERING, Player.STATE_READY, Player.STATE_BUFFERING)
        // Three BUFFERINGs after join give two bufferBegins: the audio event sent before join left
        // no skip pending, while the one sent after join swallowed exactly the next buffering, so
        // the READY after it ended nothing.
        assertEquals(listOf("start", "join", "bufferBegin", "bufferEnd", "bufferBegin"), view.events)
    }

    @Test fun `a source error is fatal and the idle right after it is skipped`() {
        play(Player.STATE_BUFFERING)
        player.fail(ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, IOException("404")))
        // After the error the view is started but not joined, so this BUFFERING adds nothing, and
        // only this second IDLE stops.
        play(Player.STATE_BUFFERING, Player.STATE_IDLE)
        assertEquals(listOf("start", "fatalError SOURCE_ERROR 404", "stop"), view.events)
    }
}
