package com.garrilix.common.utils

import android.content.Context
import com.garrilix.common.app.CommonApp
import com.garrilix.login.LoginState

object NetUtils {
    fun isLoggedIn() = LoginState.loggedIn
    fun isLoginValid() = isLoggedIn()

    /** Whether signed in; the sign-in page it would open is not part of this app. */
    fun ensureLogin() = isLoggedIn()
}

object ScreenUtils {
    fun getScreenWidth(context: Context?) = (context ?: CommonApp.application).resources.displayMetrics.widthPixels
}

typealias ScreenUtil = ScreenUtils

object PhoneAuthUtil {
    /** One-tap phone sign-in is offered. */
    fun isEnabled() = true
}

/** The challenge's time left, e.g. 90061 s → "1天01:01:01"; a negative time (the server's -1, time up) → "00:00:00". */
fun formatCgTime(seconds: Long?): String {
    val s = (seconds ?: 0).coerceAtLeast(0)
    val clock = "%02d:%02d:%02d".format(s / 3600 % 24, s / 60 % 60, s % 60)
    return if (s >= 86400) "${s / 86400}天$clock" else clock
}

/** Minutes and seconds to the next life, e.g. 600 → "10:00". */
fun formatLiveTime(seconds: Long?): String {
    val s = seconds ?: 0
    return "%02d:%02d".format(s / 60, s % 60)
}
