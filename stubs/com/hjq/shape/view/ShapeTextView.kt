// Stands in for hjq ShapeView's ShapeTextView (com.hjq.shape, not served): a TextView whose
// shapeDrawableBuilder paints a rounded solid background.
package com.hjq.shape.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class ShapeTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    val shapeDrawableBuilder = ShapeDrawableBuilder(this)
}

class ShapeDrawableBuilder(private val view: View) {
    private var solidColor = 0

    fun setSolidColor(color: Int) = apply { solidColor = color }

    fun intoBackground() {
        view.background = GradientDrawable().apply {
            setColor(solidColor)
            cornerRadius = 8 * view.resources.displayMetrics.density
        }
    }
}
