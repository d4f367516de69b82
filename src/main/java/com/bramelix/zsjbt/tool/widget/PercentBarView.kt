/*
 * Paints the grey background, then a filled rectangle from the left edge covering progress percent
 * of the width.
 */
package com.bramelix.zsjbt.tool.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A bar filled to [progress] percent, which, unlike ProgressBar's, is a Float. */
class PercentBarView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply { color = Color.parseColor("#1CC787") }

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.parseColor("#EEEEEE"))
        // progress is clamped to 0–100: with width 300, 45.5 fills 136.5 px, and 150 fills the
        // whole bar.
        canvas.drawRect(0f, 0f, width * progress.coerceIn(0f, 100f) / 100, height.toFloat(), paint)
    }
}
