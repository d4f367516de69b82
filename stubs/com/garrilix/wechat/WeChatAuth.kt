// Stand-in for WeChat sign-in (the WeChat open SDK's auth request and the app's answer page, not
// served): the user "agrees" at once and the answer is posted as BindWXEvent with a code.
package com.garrilix.wechat

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.garrilix.common.bean.walk.BindWXEvent
import org.greenrobot.eventbus.EventBus

object WeChatAuth {
    /** The code the stand-in answers; the backend stand-in takes any code. */
    const val CODE = "wx-test-code"

    /** Asks WeChat for a sign-in code for the page at [position]. */
    fun sendAuth(context: Context, position: String) {
        Handler(Looper.getMainLooper()).post { EventBus.getDefault().post(BindWXEvent(CODE, position)) }
    }
}
