package com.garrilix.answer.mvvm.ui.dialog.base

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.garrilix.common.bean.qcjb.BottomADParam
import com.lxj.xpopup.core.CenterPopupView

/** The app's centre popup. */
open class BaseCenterPopupView(context: Context) : CenterPopupView(context)

/** A centre popup with a bottom ad slot. */
open class BaseCenterPopup(context: Context) : CenterPopupView(context) {
    /** Puts the bottom ad into [container]: no ad SDK here, so a placeholder saying so. */
    protected fun showAd(container: FrameLayout, param: BottomADParam) {
        if (!param.show) return
        container.removeAllViews()
        container.addView(TextView(context).apply {
            text = "广告占位（${param.scene}）"
            gravity = Gravity.CENTER
            setPadding(0, 24, 0, 24)
            setBackgroundColor(0xFFEEEEEE.toInt())
        })
    }
}
