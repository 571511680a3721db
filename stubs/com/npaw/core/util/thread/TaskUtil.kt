// Stand-in for the plugin's TaskUtil (not served): runs a task on a looper's thread and waits.
package com.npaw.core.util.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CountDownLatch

object TaskUtil {
    fun runSyncIn(looper: Looper?, task: () -> Unit) {
        if (looper == null || looper == Looper.myLooper()) return task()
        val done = CountDownLatch(1)
        Handler(looper).post { task(); done.countDown() }
        done.await()
    }
}
