// Stand-in for the balancer plugin (not served): picks no CDN, hands out its client.
package com.npaw.balancer

import okhttp3.OkHttpClient

class NPAWBalancer {
    val balancer = Balancer()

    class Balancer {
        var client = OkHttpClient()

        fun setCustomOkHttpClient(okHttpClient: OkHttpClient) {
            client = okHttpClient
        }
    }
}
