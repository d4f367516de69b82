/*
 * Both public constructors map a listener's three methods onto the private constructor's join,
 * close and rule callbacks, so either listener type drives the same dialog. Join and rule taps
 * only call back. The close button dismisses, and onDismiss runs the close callback, so that
 * callback fires on every dismissal however it is caused.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.garrilix.answer.R
import com.lxj.xpopup.core.CenterPopupView

/** The limited challenge's sign-up: join, its rules, close; the close listener runs whenever it goes away. */
@SuppressLint("ViewConstructor")
class LimitedActivityDialog private constructor(
    context: Context,
    private val onJoin: () -> Unit,
    private val onClose: () -> Unit,
    private val onRule: () -> Unit
) : CenterPopupView(context) {
    /**
     * For Listener, onConfirm serves as the close callback and onActionClick as the join callback.
     */
    constructor(context: Context, listener: Listener) :
        this(context, listener::onActionClick, listener::onConfirm, listener::onRuleClick)

    constructor(context: Context, listener: OnDialogClickListener) :
        this(context, listener::onJoinClick, listener::onClose, listener::onRuleClick)

    interface Listener {
        fun onConfirm()
        fun onRuleClick()
        fun onActionClick()
    }

    interface OnDialogClickListener {
        fun onJoinClick()
        fun onClose()
        fun onRuleClick()
    }

    override fun getImplLayoutId() = R.layout.dialog_limited_activity

    override fun onCreate() {
        findViewById<View>(R.id.tv_join).setOnClickListener { onJoin() }
        findViewById<View>(R.id.tv_rule).setOnClickListener { onRule() }
        findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
    }

    override fun onDismiss() = onClose()
}
