// Stand-in for the plugin's core Timer (not served): ticks every interval on the main looper.
package com.npaw.core.util

import android.os.Handler
import android.os.Looper

class Timer(private val listener: TimerEventListener, private val intervalMs: Long) {
    interface TimerEventListener {
        fun onTimerEvent(delta: Long)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val tick: Runnable = Runnable {
        listener.onTimerEvent(intervalMs)
        handler.postDelayed(tick, intervalMs)
    }

    fun start() {
        stop()
        handler.postDelayed(tick, intervalMs)
    }

    fun stop() = handler.removeCallbacks(tick)
}
