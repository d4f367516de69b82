// Stands in for LabelsView (com.donkingliang.labels, not served): a row of labels, one selected at a
// time; a tap on another label selects it and tells the listener.
package com.donkingliang.labels

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class LabelsView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var listener: ((TextView, Any?, Boolean, Int) -> Unit)? = null

    fun setLabels(labels: List<String>) {
        removeAllViews()
        labels.forEachIndexed { position, text ->
            addView(TextView(context).apply {
                this.text = text
                setPadding(32, 16, 32, 16)
                setOnClickListener { select(position) }
            })
        }
    }

    fun setOnLabelSelectChangeListener(listener: (label: TextView, data: Any?, isSelect: Boolean, position: Int) -> Unit) {
        this.listener = listener
    }

    private fun select(position: Int) {
        val label = getChildAt(position) as TextView
        if (label.isSelected) return
        for (i in 0 until childCount) getChildAt(i).apply {
            isSelected = i == position
            setBackgroundColor(if (isSelected) 0xFF1CC787.toInt() else 0)
        }
        listener?.invoke(label, label.text, true, position)
    }
}
