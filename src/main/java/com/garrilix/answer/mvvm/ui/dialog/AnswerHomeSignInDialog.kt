/*
 * Shows the sign-in days as text lines and sends a sign-in through the shared view model on tap.
 * The dialog closes when that model's sign-in result holds a non-null value.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.lxj.xpopup.core.CenterPopupView

/** The sign-in days with their rewards; signing closes it once the sign-in succeeds. */
@SuppressLint("ViewConstructor")
class AnswerHomeSignInDialog(
    context: Context,
    private val vm: AnswerHomeViewModel,
    private val list: List<AnswerSignInBean.Result.Daily_gold>?
) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_answer_sign_in

    override fun onCreate() {
        // A null list shows nothing. Each line is tagged signed when is_signed is 1, else today
        // when is_today is true, else left untagged; day 2 worth 0.5 today reads 第2天  0.5元  今天.
        findViewById<TextView>(R.id.tv_days).text = list.orEmpty().joinToString("\n") {
            "第${it.day}天  ${it.money}元  " + if (it.is_signed == 1) "已签到" else if (it.is_today == true) "今天" else ""
        }
        findViewById<View>(R.id.tv_sign).setOnClickListener { vm.signIn() }
        vm.signInResultLiveData().observe(this) { if (it != null) dismiss() }
    }
}
