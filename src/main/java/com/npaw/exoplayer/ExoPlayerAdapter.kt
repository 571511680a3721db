/*
 * Extends the shared ExoPlayer adapter's error path. The base handling runs first, then
 * handleExoPlayerError, then skipStateChangedIdle is set.
 */
package com.npaw.exoplayer

import android.content.Context
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.npaw.analytics.utils.Log.analytics
import com.npaw.analytics.video.player.exoplayer.handleExoPlayerError
import com.npaw.shared.extensions.Log

open class ExoPlayerAdapter(context: Context?, player: ExoPlayer) : CommonExoPlayerAdapter(context, player) {

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        handleExoPlayerError(error)
        // Set only after both error handlers above have returned.
        skipStateChangedIdle = true
        Log.analytics.debug("onPlayerError: $error")
    }
}
