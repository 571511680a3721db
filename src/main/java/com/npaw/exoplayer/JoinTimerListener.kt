package com.npaw.exoplayer

import com.google.android.exoplayer2.Player
import com.npaw.core.util.Timer
import com.npaw.core.util.thread.TaskUtil

internal class JoinTimerListener(private val adapter: CommonExoPlayerAdapter) : Timer.TimerEventListener {
    override fun onTimerEvent(delta: Long) {
        // Runs onJoin on the player's application looper.
        TaskUtil.runSyncIn(adapter.player?.applicationLooper) { onJoin() }
    }

    /**
     * Joins once the playhead moves past the first one seen, or when a live stream is ready.
     */
    fun onJoin() {
        // No join is detected while an ad break is running.
        if (adapter.videoAdapter?.flagsState?.isAdBreakStarted == true) return

        // The first tick only records the starting playhead, so a join needs at least two ticks.
        if (adapter.startPlayhead == null) {
            adapter.startPlayhead = adapter.playhead
        } else {
            adapter.startPlayhead?.let {
                adapter.playhead?.let { playhead -> if (playhead > it) adapter.joinAndStopTimer() }
                // Live streams may not advance past the start playhead, so reaching STATE_READY
                // also counts as a join.
                if (adapter.isLive || adapter.videoAdapter?.isLive == true) {
                    if (adapter.player?.playbackState == Player.STATE_READY)
                        adapter.joinAndStopTimer()
                }
            }
        }
    }
}
