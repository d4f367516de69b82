/*
 * Shows the given amount followed by 元, along with a title and tips. A money of "1.5" reads 1.5元.
 * Tapping next dismisses the dialog before running the caller's callback.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.garrilix.answer.R
import com.lxj.xpopup.core.CenterPopupView

/** A withdrawal applied for: its amount and tips; next goes on answering. */
@SuppressLint("ViewConstructor")
class WithdrawAccountDialog(
    context: Context,
    private val money: String,
    private val title: String,
    private val tips: String,
    private val onNext: () -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_withdraw_account

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_money).text = "${money}元"
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_tips).text = tips
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            dismiss()
            onNext()
        }
    }
}
