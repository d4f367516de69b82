package com.garrilix.common.utils

import android.os.SystemClock

/** Repeat-tap guard. */
object ClickUtils {
    private const val INTERVAL = 500L
    private var lastClick = -INTERVAL

    /** True when the click is allowed: the last allowed one was at least INTERVAL ms ago. */
    fun canClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < INTERVAL) return false
        lastClick = now
        return true
    }

    /** The walk part's name for the same test. */
    fun isNotFastClick(): Boolean = canClick()

    /** Forgets the last tap, so the next one is allowed. */
    fun reset() {
        lastClick = -INTERVAL
    }
}
