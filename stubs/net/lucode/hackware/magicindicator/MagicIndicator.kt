// Stands in for MagicIndicator (net.lucode.hackware.magicindicator), which is not served: a scrollable
// row of tab titles whose navigator follows the selected page.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Setting a navigator replaces the row's view and builds its tabs; onPageSelected forwards to it,
 * which recolors and scales the chosen tab.
 */
interface IPagerNavigator {
    fun notifyDataSetChanged()
    fun onPageSelected(position: Int)
}

class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {
    private var current: IPagerNavigator? = null

    /**
     * Reading navigator before one is set throws here, unlike MagicIndicator, whose getNavigator
     * returns null.
     */
    var navigator: IPagerNavigator
        get() = current!!
        set(value) {
            current = value
            removeAllViews()
            addView(value as View)
            value.notifyDataSetChanged()
        }

    fun onPageSelected(position: Int) {
        current?.onPageSelected(position)
    }
}

/** Tabs for [titles] (read on each notify); the selected one is green and scaled by [selectedScale]. */
class CommonNavigator(
    context: Context,
    private val titles: List<String>,
    private val selectedScale: Float,
    private val onTabClick: (Int) -> Unit
) : LinearLayout(context), IPagerNavigator {
    private var selected = 0

    override fun notifyDataSetChanged() {
        removeAllViews()
        titles.forEachIndexed { i, title ->
            addView(TextView(context).apply {
                text = title
                setPadding(32, 16, 32, 16)
                setOnClickListener { onTabClick(i) }
            })
        }
        onPageSelected(selected)
    }

    override fun onPageSelected(position: Int) {
        selected = position
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as TextView
            val on = i == position
            tab.isSelected = on
            tab.setTextColor(if (on) Color.parseColor("#1CC787") else Color.GRAY)
            tab.scaleX = if (on) selectedScale else 1f
            tab.scaleY = tab.scaleX
        }
    }
}
