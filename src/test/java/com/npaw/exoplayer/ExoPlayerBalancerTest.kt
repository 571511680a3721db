/*
 * Checks which OkHttp client and headers the ExoPlayerBalancer's factories use, by running one
 * real request through each factory against a local MockWebServer.
 */
package com.npaw.exoplayer

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.npaw.balancer.NPAWBalancer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class ExoPlayerBalancerTest {
    @get:Rule val server = MockWebServer()

    /**
     * Tags every request with X-Client: custom, so a recorded request shows whether this client
     * sent it.
     */
    private val customClient = OkHttpClient.Builder()
        .addInterceptor { it.proceed(it.request().newBuilder().header("X-Client", "custom").build()) }.build()

    /**
     * The factory must be an OkHttpDataSource.Factory or the cast throws; the queued empty
     * response lets the call finish, and takeRequest returns what the server received.
     */
    private fun load(factory: DataSource.Factory) = server.run {
        enqueue(MockResponse())
        (factory as OkHttpDataSource.Factory).callFactory.newCall(Request.Builder().url(url("/")).build()).execute().close()
        takeRequest()
    }

    @Test fun `with a plugin, loads go through its client with the headers`() {
        val request = load(ExoPlayerBalancer(NPAWBalancer()).setCustomOkHttpClient(customClient).getDataSourceFactory(mapOf("X-Id" to "7")))
        assertEquals(listOf("custom", "7"), listOf(request.getHeader("X-Client"), request.getHeader("X-Id")))
    }

    @Test fun `without a plugin, the custom client is the fallback`() {
        val balancer = ExoPlayerBalancer(null).setCustomOkHttpClient(customClient)
        val request = load(balancer.getMediaSourceFactory().dataSourceFactory)
        assertEquals("custom", request.getHeader("X-Client"))
        // With no plugin, both factories send the same headers.
        assertEquals(request.headers, load(balancer.getDataSourceFactory(emptyMap())).headers)
    }
}
