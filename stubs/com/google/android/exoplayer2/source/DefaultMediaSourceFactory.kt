// Stand-in for ExoPlayer 2's DefaultMediaSourceFactory (not served).
package com.google.android.exoplayer2.source

import com.google.android.exoplayer2.upstream.DataSource

class DefaultMediaSourceFactory(val dataSourceFactory: DataSource.Factory)
