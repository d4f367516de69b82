package com.garrilix.common.utils

import android.content.Intent
import com.garrilix.answer.mvvm.ui.activity.WithdrawRecordsActivity
import com.garrilix.common.app.CommonApp

/** Opens the page registered for a route path; both wallet routes show the withdraw records. */
object RouterUtil {
    private val pages = mapOf(
        "/b_walk_feed/NewWithDrawDataActivity" to WithdrawRecordsActivity::class.java,
        "/b_walk_feed/AtmWithDrawActivity" to WithdrawRecordsActivity::class.java,
    )

    fun navigate(path: String) {
        val page = pages[path] ?: return
        CommonApp.application.startActivity(Intent(CommonApp.application, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
