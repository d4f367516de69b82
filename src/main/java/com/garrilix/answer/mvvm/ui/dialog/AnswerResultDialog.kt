/*
 * Draws the challenge's title, text and action button from type. When type is 0 and a reward is
 * waiting, it also shows a withdraw button. Both buttons go through act, which dismisses the
 * dialog first and then hands the action code to the caller.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.common.bean.qcjb.AnswerQyResultBean
import com.lxj.xpopup.core.CenterPopupView

/**
 * The limited challenge's state: [type] 0 in the challenge or its reward waiting (action 0, continue;
 * action 1, withdraw, offered only while [rewardWaiting]), 1 its reward won (action 1, withdraw).
 */
@SuppressLint("ViewConstructor")
class AnswerResultDialog(
    context: Context,
    private val type: Int,
    private val qyResult: AnswerQyResultBean?,
    private val rewardWaiting: Boolean,
    private val onAction: (Int) -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_answer_result

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_title).text = if (type == 1) "闯关成功" else "限时闯关进行中"
        findViewById<TextView>(R.id.tv_content).text =
            if (type == 1) "恭喜获得${qyResult?.money}元" else "继续闯关，最高可得1000元"
        findViewById<TextView>(R.id.tv_action).apply {
            text = if (type == 1) "立即提现" else "继续闯关"
            // The action code equals type, so type 0 sends 0 (continue) and type 1 sends 1
            // (withdraw).
            setOnClickListener { act(type) }
        }
        if (type == 0 && rewardWaiting) findViewById<TextView>(R.id.tv_withdraw).apply {
            visibility = View.VISIBLE
            // A money of 2 reads 立即提现2元; a null result or null money leaves just 立即提现.
            text = "立即提现" + (qyResult?.money?.let { "${it}元" } ?: "")
            setOnClickListener { act(1) }
        }
    }

    /**
     * Dismissal happens before the callback, so the callback runs with this popup already going
     * away.
     */
    private fun act(action: Int) {
        dismiss()
        onAction(action)
    }
}
