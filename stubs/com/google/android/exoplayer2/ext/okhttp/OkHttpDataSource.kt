// Stand-in for ExoPlayer 2's OkHttpDataSource (not served).
package com.google.android.exoplayer2.ext.okhttp

import com.google.android.exoplayer2.upstream.DataSource
import okhttp3.Call

class OkHttpDataSource {
    class Factory(val callFactory: Call.Factory) : DataSource.Factory
}
