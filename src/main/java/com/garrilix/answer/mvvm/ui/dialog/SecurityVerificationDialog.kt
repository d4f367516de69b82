/*
 * On confirm, sends the typed phone number and SMS code to the view model's bindPhone. It watches
 * the bind result for as long as the popup is alive.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.EditText
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.helper.ToastHelper
import com.lxj.xpopup.core.CenterPopupView

/** Binds the phone number with its SMS code before the first withdrawal. */
@SuppressLint("ViewConstructor")
class SecurityVerificationDialog(context: Context, private val vm: AnswerHomeViewModel) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_security_verification

    override fun onCreate() {
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            vm.bindPhone(findViewById<EditText>(R.id.et_phone).text.toString(), findViewById<EditText>(R.id.et_code).text.toString())
        }
        // Only a false result is acted on here, with a wrong-code toast. bindPhone turns any
        // answer other than true into false, so a missing answer also shows this toast.
        vm.bindPhoneLiveData().observe(this) { if (!it) ToastHelper.show("验证码错误") }
    }
}
