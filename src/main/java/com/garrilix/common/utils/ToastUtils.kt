/*
 * Shows short toasts on the application context, so no activity is needed.
 */
package com.garrilix.common.utils

import android.widget.Toast
import com.garrilix.common.app.CommonApp

object ToastUtils {
    fun showToast(text: String) = Toast.makeText(CommonApp.application, text, Toast.LENGTH_SHORT).show()
    fun show(text: String) = showToast(text)
}

/**
 * Lets any string show itself as a toast.
 */
fun String.showToast() = ToastUtils.showToast(this)
