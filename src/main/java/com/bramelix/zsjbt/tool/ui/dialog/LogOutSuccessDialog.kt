/*
 * Tells the user the account was cancelled. show builds a separate XPopup confirm popup from the
 * dialog_log_out_success layout instead of showing this view, and its confirm button leads to
 * onConfirmClick.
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
 * 描述：注销账号弹窗
 */
@SuppressLint("ViewConstructor")
class LogOutSuccessDialog(
    context: FragmentActivity,
    private val confirmCallback: NullaryCallback<Unit>
) : CenterPopupView(context) {
    override fun show(): BasePopupView {
        // Back press and outside touches are turned off, so the confirm button is the only way to
        // close it.
        return XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).asConfirm(
            "注销成功",
            "",
            "",
            "",
            {
                onConfirmClick()
            },
            null,
            true,
            R.layout.dialog_log_out_success
        ).show()
    }

    private fun onConfirmClick() {
        dismiss()
        confirmCallback.invoke()
    }
}
