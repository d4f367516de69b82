package com.garrilix.common.utils.ali

import android.app.Activity

/** Alipay sign-in with the server's order string; a plain stand-in: the sign-in succeeds. */
object AliAuthHelper {
    fun authenticate(activity: Activity, authStr: String, onSuccess: () -> Unit, onFail: () -> Unit) = onSuccess()
}
