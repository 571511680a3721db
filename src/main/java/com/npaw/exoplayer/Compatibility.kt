/*
 * Adds extension members that forward localConfiguration, currentMediaItemIndex and
 * isCurrentMediaItemLive to playbackProperties, currentWindowIndex and isCurrentWindowLive.
 */
package com.npaw.exoplayer

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener

internal val MediaItem.localConfiguration: MediaItem.PlaybackProperties?
    get() = playbackProperties

internal val ExoPlayer.currentMediaItemIndex: Int
    get() = currentWindowIndex

internal val ExoPlayer.isCurrentMediaItemLive: Boolean
    get() = isCurrentWindowLive

/**
 * The as? cast means that on an ExoPlayer that is not a SimpleExoPlayer, the call is skipped and
 * returns null instead of throwing. The same holds for removeAnalyticsListener and videoFormat.
 */
internal fun ExoPlayer.addAnalyticsListener(listener: AnalyticsListener) =
    (this as? SimpleExoPlayer)?.addAnalyticsListener(listener)
internal fun ExoPlayer.removeAnalyticsListener(listener: AnalyticsListener) =
    (this as? SimpleExoPlayer)?.removeAnalyticsListener(listener)

internal val ExoPlayer.videoFormat: Format?
    get() = (this as? SimpleExoPlayer)?.videoFormat
