package com.garrilix.answer.anim

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import unnamed.SizeUtils

/**
 * A small image that flies from [Builder.target] (or the container) to [Builder.container] over the
 * activity's content in [Builder.duration] ms, then calls [Listener.onFinish]. [start] while it
 * flies does nothing; [stop] takes it away without onFinish.
 */
class AnimManager private constructor(private val builder: Builder) {
    enum class AnimModule { SMALL }

    interface Listener {
        fun onStart(animManager: AnimManager)
        fun onFinish(animManager: AnimManager)
    }

    class Builder {
        lateinit var activity: Activity
        var module = AnimModule.SMALL
        var target: View? = null
        lateinit var container: View
        var listener: Listener? = null
        /** Which image: "red" a red packet, others a coin. */
        var imageUrl = ""
        var duration = 800L

        fun build() = AnimManager(this)
    }

    private var image: ImageView? = null

    fun start() {
        if (image != null) return
        val root = builder.activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val size = SizeUtils.dp(24)
        val view = ImageView(builder.activity).apply { setBackgroundColor(if (builder.imageUrl == "red") Color.RED else Color.YELLOW) }
        root.addView(view, FrameLayout.LayoutParams(size, size))
        image = view
        val from = centre(builder.target ?: builder.container, root, size)
        val to = centre(builder.container, root, size)
        view.translationX = from[0]
        view.translationY = from[1]
        builder.listener?.onStart(this)
        view.animate().translationX(to[0]).translationY(to[1]).setDuration(builder.duration).withEndAction {
            if (image === view) {
                stop()
                builder.listener?.onFinish(this)
            }
        }
    }

    fun stop() {
        val view = image ?: return
        image = null
        view.animate().cancel()
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** Where a [size] px image sits centred on [v], in [root]'s coordinates. */
    private fun centre(v: View, root: View, size: Int): FloatArray {
        val viewAt = IntArray(2).also { v.getLocationInWindow(it) }
        val rootAt = IntArray(2).also { root.getLocationInWindow(it) }
        return floatArrayOf(viewAt[0] - rootAt[0] + (v.width - size) / 2f, viewAt[1] - rootAt[1] + (v.height - size) / 2f)
    }
}
