// Stands in for XPopup's builder (com.lxj.xpopup, not served), with the members the app calls.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garrilix.walk.R
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupAnimation

class XPopup {
    class Builder(private val context: Context?) {
        private val info = PopupInfo()

        /** Whether the back key dismisses the popup. */
        fun dismissOnBackPressed(dismiss: Boolean) = apply { info.dismissOnBackPressed = dismiss }

        /** Whether a tap outside the popup dismisses it. */
        fun dismissOnTouchOutside(dismiss: Boolean) = apply { info.dismissOnTouchOutside = dismiss }

        /** Popup width in px. */
        fun popupWidth(width: Int) = apply { info.width = width }

        /** Bottom-sheet drag and keyboard options; the stand-in has no drag or keyboard handling. */
        fun enableDrag(enable: Boolean) = this
        fun autoOpenSoftInput(enable: Boolean) = this
        fun moveUpToKeyboard(enable: Boolean) = this

        fun popupAnimation(animation: PopupAnimation) = this

        fun asCustom(popup: BasePopupView): BasePopupView = popup.also { it.info = info }

        /**
         * A popup on bindLayoutId, which holds tv_title, tv_content, tv_cancel and tv_confirm. Empty
         * texts keep the layout's own; each button runs its listener, then dismisses.
         */
        fun asConfirm(
            title: CharSequence?, content: CharSequence?, cancelText: CharSequence?, confirmText: CharSequence?,
            onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?, isHideCancel: Boolean, bindLayoutId: Int
        ): BasePopupView = asCustom(object : CenterPopupView(context!!) {
            override fun getImplLayoutId() = bindLayoutId

            override fun onCreate() {
                listOf(R.id.tv_title to title, R.id.tv_content to content, R.id.tv_cancel to cancelText,
                    R.id.tv_confirm to confirmText).forEach { (id, text) ->
                    if (!text.isNullOrEmpty()) findViewById<TextView>(id).text = text
                }
                val cancel = findViewById<View>(R.id.tv_cancel)
                if (isHideCancel) cancel.visibility = View.GONE
                cancel.setOnClickListener { onCancel?.invoke(); dismiss() }
                findViewById<View>(R.id.tv_confirm).setOnClickListener { onConfirm?.invoke(); dismiss() }
            }
        })
    }
}
