/*
 * Each of the two buttons starts the view model's withdraw with its way code. The outcome arrives
 * on that model's LiveData rather than here, and the dialog stays open after a tap.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.lxj.xpopup.core.CenterPopupView

/** Withdraws the challenge reward to WeChat ("1") or Alipay ("2"). */
@SuppressLint("ViewConstructor")
class SelectWithdrawWayDialog(context: Context, private val vm: AnswerHomeViewModel) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_select_withdraw_way

    override fun onCreate() {
        findViewById<View>(R.id.tv_wechat).setOnClickListener { vm.withdraw("1") }
        findViewById<View>(R.id.tv_alipay).setOnClickListener { vm.withdraw("2") }
    }
}
