package com.garrilix.walk.utils

import android.content.Context
import unnamed.PrefsStore

/** Reminder switches kept in PrefsStore; [SIGN_IN] (39321) is the daily sign-in reminder. */
class ReminderSettings {
    fun putBoolean(key: Int, context: Context, value: Boolean) = PrefsStore.putBoolean("reminder_$key", value)

    companion object {
        const val SIGN_IN = 39321

        /** Whether the sign-in reminder is on (off until turned on). */
        @JvmStatic fun isEnabled(context: Context) = PrefsStore.getBoolean("reminder_$SIGN_IN", false)
    }
}
