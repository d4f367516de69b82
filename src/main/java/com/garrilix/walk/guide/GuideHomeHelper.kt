package com.garrilix.walk.guide

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The home guide: no guide steps are pending here; it notes the first home visit of each day. */
class GuideHomeHelper private constructor(private val context: Context) {
    /** True on the first call of a day; stores the day. */
    fun isJustLoginToday(): Boolean {
        val prefs = context.getSharedPreferences("guide_home", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        if (prefs.getString("login_day", "") == today) return false
        prefs.edit().putString("login_day", today).apply()
        return true
    }

    companion object {
        @JvmStatic fun getInstance(context: Context) = GuideHomeHelper(context.applicationContext)
        @JvmStatic fun isNeedShowHomeGuide() = false
    }
}
