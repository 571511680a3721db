// Stand-in for ExoPlayer 2's DataSource (not served).
package com.google.android.exoplayer2.upstream

interface DataSource {
    interface Factory
}
