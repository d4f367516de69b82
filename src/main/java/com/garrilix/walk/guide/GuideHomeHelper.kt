package com.garrilix.walk.guide

import android.content.Context
import unnamed.PrefsStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The home guide: no guide steps are pending here; it notes the first home visit of each day. */
class GuideHomeHelper private constructor() {
    /** True on the first call of a day; stores the day. */
    fun isJustLoginToday(): Boolean {
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        if (PrefsStore.getString("KEY_GUIDE_LOGIN_DAY", "") == today) return false
        PrefsStore.putString("KEY_GUIDE_LOGIN_DAY", today)
        return true
    }

    companion object {
        @JvmStatic fun getInstance(context: Context) = GuideHomeHelper()
        @JvmStatic fun isNeedShowHomeGuide() = false
    }
}
