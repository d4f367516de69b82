/*
 * Places each weight inside a padding of two text heights. x is spaced evenly, and y is scaled so
 * that the lowest weight sits at the bottom and the highest at the top. Setting weights redraws
 * the chart.
 */
package com.bramelix.zsjbt.tool.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The weight chart: a line through [weights] (initial, current, target) from left to right, each point labelled. */
class LineChartView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1CC787")
        strokeWidth = 3 * resources.displayMetrics.density
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    var weights = listOf<Float>()
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        if (weights.isEmpty()) return
        val pad = paint.textSize * 2
        val low = weights.min()
        // The span is floored at 1, so equal weights don't divide by zero. For 100, 100 and 120:
        // low is 100, span is 20, and 120 lands at the top.
        val span = (weights.max() - low).coerceAtLeast(1f)
        // A single weight gives a divisor of 1 and one point at the left padding.
        val step = (width - 2 * pad) / (weights.size - 1).coerceAtLeast(1)
        val points = weights.mapIndexed { i, w -> pad + i * step to height - pad - (w - low) / span * (height - 2 * pad) }
        points.zipWithNext { (x1, y1), (x2, y2) -> canvas.drawLine(x1, y1, x2, y2, paint) }
        points.forEachIndexed { i, (x, y) ->
            canvas.drawCircle(x, y, paint.strokeWidth * 2, paint)
            // toInt drops the fraction, so 100.5 is labelled 100斤.
            canvas.drawText("${weights[i].toInt()}斤", x, y - paint.textSize, paint)
        }
    }
}
