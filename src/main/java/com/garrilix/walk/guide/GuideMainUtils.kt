/*
 * Adds a yellow hint TextView to a task row and keeps one shared flag saying whether a hint is up;
 * tapping the hint removes it and clears the flag.
 */
package com.garrilix.walk.guide

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

/** The task guide: a hint label put on a task row, gone when tapped. */
object GuideMainUtils {
    enum class GuideType { MONEY_FORCE_WITHDRAW_GUIDE }

    private var showing = false

    @JvmStatic fun isGuideShowing() = showing

    /**
     * Returns the enum ordinal, so reordering the constants changes the position.
     */
    @JvmStatic fun getGuidePosition(type: GuideType) = type.ordinal

    @JvmStatic fun showTaskGuide(target: ViewGroup, activity: FragmentActivity, position: Int, needNum: Int) {
        showing = true
        target.addView(TextView(activity).apply {
            text = "完成${needNum}次领奖励"
            setBackgroundColor(Color.YELLOW)
            setOnClickListener {
                target.removeView(this)
                showing = false
            }
        })
    }
}
