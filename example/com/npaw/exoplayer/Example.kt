// Example: an app's part in hosting the adapter.
package com.npaw.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.npaw.analytics.video.VideoAdapter
import com.npaw.balancer.NPAWBalancer
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test fun play() {
        val player = SimpleExoPlayer(MediaItem(MediaItem.PlaybackProperties(Uri.parse("http://cdn/a.m3u8"))))
        // The context is null, and the lines below set the player's state by hand.
        val adapter = ExoPlayerAdapter(null, player)
        // Building the view links it to the adapter, so the adapter's fire calls are recorded in
        // view.events.
        val view = VideoAdapter(adapter)
        val mediaSourceFactory = ExoPlayerBalancer(NPAWBalancer()).getMediaSourceFactory()

        // Set before any state change, so bitrate and rendition print as 2500000 and 1280x720.
        player.videoFormat = Format("avc1", 2_500_000, 1280, 720)
        player.playbackState = Player.STATE_BUFFERING
        player.playbackState = Player.STATE_READY
        // Each pass runs 100 ms of main-looper tasks, letting the join timer tick, then moves the
        // playhead on by one second.
        repeat(3) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            player.currentPosition += 1000
        }
        player.playbackState = Player.STATE_ENDED
        println("${adapter.resource} ${adapter.bitrate} ${adapter.rendition}: ${view.events}")
    }
}
