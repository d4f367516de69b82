/*
 * Center confirmation popup with two buttons. One button reports true to confirmCallback and then
 * dismisses, and the other only dismisses. The callback therefore never receives false, and
 * dismissing without a call is the only other outcome.
 */
package com.bramelix.zsjbt.tool.ui.dialog

import android.content.Context
import android.view.View
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.core.CenterPopupView
import com.bramelix.zsjbt.R
import unnamed.UnaryCallback

class WithdrawPrivacyDialog(
    context: Context,
    private val confirmCallback: UnaryCallback<Boolean, Unit>
) : CenterPopupView(context) {
    override fun getPopupWidth(): Int = 0

    override fun getPopupHeight(): Int = 0

    /**
     * 实现弹窗的布局文件（控件）
     *
     * @return 布局文件ID
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_confirm
    }

    /**
     * 初始化弹窗
     */
    override fun onCreate() {
        super.onCreate()

        // tvCancel 回传 true 并关闭，tvConfirm 仅关闭弹窗
        findViewById<ShapeTextView>(R.id.tvCancel).setOnClickListener { handleConfirm(it) }
        findViewById<ShapeTextView>(R.id.tvConfirm).setOnClickListener { handleCancel(it) }

    }

    /**
     * 处理取消逻辑
     */
    private fun handleCancel(view: View?) {
        dismiss()
    }

    /**
     * 处理确定逻辑
     */
    private fun handleConfirm(view: View?) {
        // The callback runs before dismiss, so it fires while the popup is still showing.
        confirmCallback.invoke(true)
        dismiss()
    }
}
