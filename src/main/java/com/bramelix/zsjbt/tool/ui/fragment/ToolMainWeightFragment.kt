/*
 * Reads three stored weight strings and shows each one on its card with the suffix 斤. It also
 * passes them, as floats, to the line chart. initData draws them once, and each of the three
 * weight dialogs calls showWeights again when it closes with a choice. initView binds the view
 * model and ProxyClick to the layout so the cards' click bindings reach the selectors, and the
 * title bar's left button finishes the activity.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.os.Bundle
import android.view.View
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.databinding.ToolFragmentMainWeightBinding
import com.bramelix.zsjbt.tool.ui.dialog.SelectInitWeightDialog
import com.bramelix.zsjbt.tool.ui.dialog.SelectNowWeightDialog
import com.bramelix.zsjbt.tool.ui.dialog.SelectTargetWeightDialog
import com.bramelix.zsjbt.tool.viewmodel.ToolMainWeightViewModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.hjq.bar.OnTitleBarListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import unnamed.PrefsStore

/**
 * 体重管理: the initial, current and target weights (as the weight dialogs store them), on cards
 * and in the chart; a card's tap opens its dialog.
 */
class ToolMainWeightFragment : BaseDbFragment<ToolMainWeightViewModel, ToolFragmentMainWeightBinding>() {

    override fun layoutId() = R.layout.tool_fragment_main_weight

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setViewModel(mViewModel)
        // ProxyClick is the object whose three select methods the layout's click bindings call.
        mDatabind.setProxyClick(ProxyClick())
        mDatabind.titleBar.titleBar.title = "体重管理"
        mDatabind.titleBar.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                activity?.finish()
            }

            override fun onTitleClick(view: View?) {}

            override fun onRightClick(view: View?) {}
        })
    }

    override fun initData() {
        showWeights()
    }

    /** The dialogs' defaults stand for weights not yet stored. */
    private fun showWeights() {
        val weights = listOf(
            PrefsStore.load("SELECT_INIT_WEIGHT", "100"),
            PrefsStore.load("SELECT_NOW_WEIGHT", "100"),
            PrefsStore.load("SELECT_TARGET_WEIGHT", "120")
        )
        listOf(mDatabind.textView, mDatabind.textViewSecond, mDatabind.textViewThird).forEachIndexed { i, text ->
            text.text = weights[i] + "斤"
        }
        mDatabind.lineChartView.weights = weights.map { it.toFloat() }
    }

    inner class ProxyClick {
        /**
         * Each dialog gets showWeights as its callback, so after a choice both the cards and the
         * chart are read again from prefs.
         */
        fun selectInitWeight() = show(SelectInitWeightDialog(mActivity) { showWeights() })

        fun selectNowWeight() = show(SelectNowWeightDialog(mActivity) { showWeights() })

        fun selectTargetWeight() = show(SelectTargetWeightDialog(mActivity) { showWeights() })

        /**
         * Shared by the three selectors: XPopup wraps the custom popup view and shows it over
         * mActivity.
         */
        private fun show(dialog: BasePopupView) {
            XPopup.Builder(mActivity).asCustom(dialog).show()
        }
    }
}
