// Stands in for XPopup's popup views (com.lxj.xpopup.core, not served): a popup lays its layout over
// the activity's content on show() and takes it away on dismiss().
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/** What XPopup.Builder sets on a popup. */
class PopupInfo(
    var dismissOnBackPressed: Boolean = true,
    var dismissOnTouchOutside: Boolean = true,
    var width: Int = 0
)

/**
 * Its lifecycle is RESUMED while shown and CREATED while hidden, so a popup built once and shown
 * again keeps its LiveData observers; it is DESTROYED with its activity.
 */
abstract class BasePopupView(val context: Context) : LifecycleOwner {
    internal var info = PopupInfo()
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry
    protected lateinit var popupImplView: View
    private var overlay: FrameLayout? = null
    internal open val popupGravity = Gravity.CENTER

    protected open fun getImplLayoutId(): Int = 0
    protected open fun getPopupWidth(): Int = 0
    protected open fun getPopupHeight(): Int = 0

    /** Runs once, on the first show, after the layout is in place. */
    protected open fun onCreate() {}

    /** Runs on every show. */
    protected open fun onShow() {}

    /** Runs each time a shown popup goes away. */
    protected open fun onDismiss() {}

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewById(id: Int): T = popupImplView.findViewById<View>(id) as T

    open fun show(): BasePopupView {
        if (overlay != null) return this
        val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<Activity>().first()
        val box = FrameLayout(context)
        box.setBackgroundColor(0x80000000.toInt())
        box.setOnClickListener { if (info.dismissOnTouchOutside) dismiss() }
        val first = registry.currentState == Lifecycle.State.INITIALIZED
        if (first) {
            popupImplView = LayoutInflater.from(context).inflate(getImplLayoutId(), box, false)
            popupImplView.isClickable = true
        }
        // With no width or height from the builder or the popup, the layout's own.
        val own = popupImplView.layoutParams
        val width = getPopupWidth().takeIf { it > 0 } ?: info.width.takeIf { it > 0 } ?: own.width
        box.addView(popupImplView, FrameLayout.LayoutParams(width, getPopupHeight().takeIf { it > 0 } ?: own.height, popupGravity))
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlay = box
        if (first) {
            registry.currentState = Lifecycle.State.CREATED
            (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (info.dismissOnBackPressed) dismiss()
                }
            })
            (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    dismiss()
                    registry.currentState = Lifecycle.State.DESTROYED
                }
            })
            onCreate()
        }
        registry.currentState = Lifecycle.State.RESUMED
        onShow()
        return this
    }

    open fun dismiss() {
        val box = overlay ?: return
        overlay = null
        (box.parent as? ViewGroup)?.removeView(box)
        box.removeView(popupImplView)
        registry.currentState = Lifecycle.State.CREATED
        onDismiss()
    }

    fun delayDismiss(delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, delay)
    }
}

open class CenterPopupView(context: Context) : BasePopupView(context)

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override val popupGravity = Gravity.BOTTOM
}
