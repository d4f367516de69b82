/*
 * Fills each withdraw-tier row with its amount and a button label chosen from the tier's
 * withdraw_status.
 */
package com.garrilix.answer.mvvm.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.answer.R
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean

/** The wallet's withdraw tiers: amount and the tier's button (go answer, withdraw, withdrawn). */
class WithdrawTaskAdapter : BaseQuickAdapter<AnswerWithdrawBean.Result.Rule_list, BaseViewHolder>(R.layout.item_withdraw_task) {
    override fun convert(holder: BaseViewHolder, item: AnswerWithdrawBean.Result.Rule_list) {
        // Status 1 reads go answer, 2 reads withdraw, and any other value reads withdrawn; a money
        // of 10 shows as 10元.
        holder.setText(R.id.tv_money, "${item.money}元")
            .setText(R.id.stv_status_btn, when (item.withdraw_status) { 1 -> "去答题"; 2 -> "提现"; else -> "已提现" })
    }
}
