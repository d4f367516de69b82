/*
 * Bottom popup for editing the nickname. Confirm stores the entered text under EDIT_USER_NAME in
 * PrefsStore, fires the callback and closes, while cancel only closes.
 */
package com.bramelix.zsjbt.tool.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garrilix.common.utils.showToast
import com.lxj.xpopup.core.BottomPopupView
import com.bramelix.zsjbt.R
import unnamed.NullaryCallback
import unnamed.PrefsStore

/**
 * 描   述：修改昵称输入框
 */
@SuppressLint("ViewConstructor")
class EditUserInfoDialog(context: Context, private val confirmCallback: NullaryCallback<Unit>) :
    BottomPopupView(context) {
    override fun getImplLayoutId(): Int =
        R.layout.dialog_edit_user_info

    private fun onConfirmClick(text: EditText, view: View) {
        // An empty field shows a toast and keeps the popup open; text made only of spaces is not
        // empty and is saved as is.
        if (TextUtils.isEmpty(text.text.toString())) {
            "昵称不能为空".showToast()
            return
        } else {
            // The name is saved before the callback so the caller can read the new value from
            // PrefsStore.
            PrefsStore.put("EDIT_USER_NAME", text.text.toString())
            confirmCallback.invoke()
            dismiss()
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        val editText = findViewById<EditText>(R.id.etNickName)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onCancelClick(it)
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmClick(editText, it)
        }
    }
}
