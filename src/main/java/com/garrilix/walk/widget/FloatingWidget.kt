package com.garrilix.walk.widget

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image floating over the page: start() shows it bobbing up and down, stop() hides it. Its
 * content description is drawn over the image as its word (the art is a placeholder).
 */
class FloatingWidget(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var hideVisibility = View.GONE
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        contentDescription?.let { canvas.drawText(it.toString(), width / 2f, height / 2f + label.textSize / 3, label) }
    }

    fun init() {
        clearAnimation()
    }

    /** Nothing to do: the widget already floats over the page in the page's own layout. */
    fun attachActivity(activity: Activity) {
    }

    /** The visibility stop() leaves the widget in. */
    fun setHideVisibility(visibility: Int) {
        hideVisibility = visibility
    }

    fun start() {
        visibility = View.VISIBLE
        startAnimation(TranslateAnimation(0f, 0f, 0f, -12 * resources.displayMetrics.density).apply {
            duration = 800
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        })
    }

    fun stop() {
        clearAnimation()
        visibility = hideVisibility
    }
}
