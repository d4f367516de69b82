/*
 * Shows the ranking as text rows. onShow asks the view model to load the rank, and the observer
 * set up in onCreate rebuilds the rows from each rank value it receives.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.lxj.xpopup.core.CenterPopupView

/** The challenge ranking, loaded on each show. */
@SuppressLint("ViewConstructor")
class RankDialog(context: Context, private val vm: AnswerHomeViewModel) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_rank

    override fun onCreate() {
        val rows = findViewById<LinearLayout>(R.id.ll_rank)
        vm.rankLiveData().observe(this) { rank ->
            rows.removeAllViews()
            rank?.rankList?.forEach {
                rows.addView(TextView(context).apply { text = "${it.rank}. ${it.nickname}  ${it.cgNum}关  ${it.money}元" })
            }
        }
    }

    override fun onShow() = vm.loadRank()
}
