package com.npaw.analytics.video.player.exoplayer

import com.google.android.exoplayer2.ExoPlaybackException
import com.npaw.exoplayer.CommonExoPlayerAdapter

/** Reports a player error as fatal, coded by where it came from, with its cause's message. */
fun CommonExoPlayerAdapter.handleExoPlayerError(error: ExoPlaybackException) {
    // Every type other than source and renderer shares one code.
    val code = when (error.type) {
        ExoPlaybackException.TYPE_SOURCE -> "SOURCE_ERROR"
        ExoPlaybackException.TYPE_RENDERER -> "RENDERER_ERROR"
        else -> "UNEXPECTED_ERROR"
    }
    // A cause without a message, or no cause at all, reports a null message.
    fireFatalError(code, error.cause?.message)
}
