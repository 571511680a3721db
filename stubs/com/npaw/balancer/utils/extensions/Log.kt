// Stand-in for the balancer's logger (not served).
package com.npaw.balancer.utils.extensions

import com.npaw.shared.extensions.Log as SharedLog

object Log {
    val SharedLog.balancer get() = SharedLog.Module("Balancer")
}
