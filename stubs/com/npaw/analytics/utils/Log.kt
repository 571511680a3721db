// Stand-in for the analytics plugin's logger (not served).
package com.npaw.analytics.utils

import com.npaw.shared.extensions.Log as SharedLog

object Log {
    val SharedLog.analytics get() = SharedLog.Module("Analytics")
}
