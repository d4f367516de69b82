package com.garrilix.walk.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatImageView

/** An image floating over the page: start() shows it bobbing up and down, stop() hides it. */
class FloatingWidget(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var hideVisibility = View.GONE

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
