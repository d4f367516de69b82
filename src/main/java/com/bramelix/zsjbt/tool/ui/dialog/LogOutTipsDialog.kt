/*
 * Asks the user to confirm a cancellation request through an XPopup confirm popup built in show
 * with the dialog_log_out_tips layout; confirming dismisses it and runs the callback.
 */
package com.bramelix.zsjbt.tool.ui.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.bramelix.zsjbt.R
import unnamed.NullaryCallback

/**
 * 描述：注销弹窗
 */
@SuppressLint("ViewConstructor")
class LogOutTipsDialog(
    context: FragmentActivity,
    private val confirmCallback: NullaryCallback<Unit>
) : CenterPopupView(context) {
    override fun show(): BasePopupView {
        // Default dismiss settings are kept here, so a back press or an outside touch closes the
        // popup without running the callback.
        return XPopup.Builder(context).asConfirm(
            "注销账号",
            "您正在操作账户注销申请，15天内您的账号将被注销成功。注销完成后，该设备无法再次注册使用App，账户内所有信息也将被一起清空，请您谨慎操作。",
            "",
            "",
            {
                onConfirmClick()
            }, null, false, R.layout.dialog_log_out_tips
        ).show()
    }

    private fun onConfirmClick() {
        dismiss()
        confirmCallback.invoke()
    }
}
