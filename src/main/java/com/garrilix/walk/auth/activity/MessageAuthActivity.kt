/*
 * Reads the phone and code fields when confirm is tapped and posts them to the bind endpoint on
 * the IO dispatcher. Back on the main thread, it either announces success over EventBus and
 * closes, or shows an error toast.
 */
package com.garrilix.walk.auth.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.Api
import com.garrilix.walk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/** Verifies the phone by SMS code; on success posts UserVerityEvent(true) and closes (extra "position": the asking page). */
class MessageAuthActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_security_verification)
        findViewById<View>(R.id.tv_confirm)!!.setOnClickListener {
            // The fields are read at tap time on the main thread, before the coroutine switches to
            // IO.
            val phone = findViewById<EditText>(R.id.et_phone)!!.text.toString()
            val code = findViewById<EditText>(R.id.et_code)!!.text.toString()
            // lifecycleScope cancels the coroutine when the activity is destroyed, so neither
            // finish nor the toast runs for a closed page.
            lifecycleScope.launch {
                // Only a data value of exactly true counts as success; a null or false answer goes
                // to the error toast.
                val ok = withContext(Dispatchers.IO) { Api.post<Boolean>("answer/phone/bind", "phone" to phone, "code" to code) }.data == true
                if (ok) {
                    EventBus.getDefault().post(UserVerityEvent(true))
                    finish()
                } else {
                    ToastHelper.show("验证码错误")
                }
            }
        }
    }
}
