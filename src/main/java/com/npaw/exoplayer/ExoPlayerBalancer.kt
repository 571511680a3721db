/*
 * Builds ExoPlayer data source and media source factories on an OkHttp client taken from the NPAW
 * plugin's balancer. When the plugin or that client is null, it uses a local fallback client that
 * logs each request. getHttpClient picks the client, and the factory methods wrap it, optionally
 * adding headers. setCustomOkHttpClient swaps the fallback when the plugin is null and otherwise
 * passes the client to the balancer, so it should be called before factories are built.
 */
package com.npaw.exoplayer

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.npaw.balancer.NPAWBalancer
import com.npaw.balancer.utils.extensions.Log.balancer
import com.npaw.shared.extensions.Log
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class ExoPlayerBalancer(
    private val npawPlugin: NPAWBalancer?
) {

    /** Client used while the plugin's balancer client is unavailable */
    private var fallbackClient = OkHttpClient()

    private val fallbackInterceptor = Interceptor {
        val request = it.request()
        Log.balancer.debug("Cannot intercept $request with Balancer due to null reference")
        it.proceed(request)
    }

    private fun getHttpClient(): OkHttpClient {
        // The fallback path builds a new client on every call, copying the fallback's settings and
        // adding the logging interceptor.
        return npawPlugin?.balancer?.client ?: run {
            Log.balancer.error("Cannot intercept requests with Balancer due to null reference")
            fallbackClient.newBuilder().addInterceptor(fallbackInterceptor).build()
        }
    }

    fun getDataSourceFactory(): DataSource.Factory {
        val httpClient = getHttpClient()
        return OkHttpDataSource.Factory(httpClient)
    }

    fun getDataSourceFactory(headers: Map<String, String>?): DataSource.Factory {
        // A null or empty map skips the header interceptor.
        if (headers.isNullOrEmpty()) return getDataSourceFactory()

        // add an interceptor that attaches the given headers to every request
        val httpClient = getHttpClient().newBuilder()
            .addInterceptor {
                val request = it.request().newBuilder()
                // addHeader appends, so a header already on the request ends up with two values
                // instead of being replaced.
                headers.forEach { header ->
                    request.addHeader(header.key, header.value)
                }
                it.proceed(request.build())
            }.build()

        return OkHttpDataSource.Factory(httpClient)
    }

    fun setCustomOkHttpClient(okHttpClient: OkHttpClient): ExoPlayerBalancer {
        if (npawPlugin == null) {
            fallbackClient = okHttpClient
        } else {
            npawPlugin.balancer.setCustomOkHttpClient(okHttpClient)
        }
        // Returning this lets calls be chained.
        return this
    }

    fun getMediaSourceFactory(): DefaultMediaSourceFactory {
        return DefaultMediaSourceFactory(getDataSourceFactory())
    }
}
