package com.garrilix.walk.utils

import android.os.Handler
import android.os.Looper

/** Runs a block on the main thread after [start]'s delay and then every period, until [cancel]. */
class TimerHelper {
    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    /** Starts anew: a running timer is replaced, not doubled. */
    fun start(delay: Long, period: Long, block: () -> Unit) {
        cancel()
        tick = object : Runnable {
            override fun run() {
                handler.postDelayed(this, period)
                block()
            }
        }.also { handler.postDelayed(it, delay) }
    }

    fun cancel() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }
}
