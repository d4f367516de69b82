package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View

/** Status bar looks: see-through over a page that leaves room for it, or plain white above one. */
@Suppress("DEPRECATION")
object StatusBarUtils {

    fun setTransparent(activity: Activity?) {
        activity ?: return
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun applyStatusBar(activity: Activity) = setTransparent(activity)

    fun updateStatusBar(activity: Activity) = setTransparent(activity)

    fun setStatusBarTransparent(activity: Activity?) = setTransparent(activity)

    /** Dark status bar icons. */
    fun setDarkMode(activity: Activity?) {
        val decor = activity?.window?.decorView ?: return
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun refreshStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.WHITE
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun getStatusBarHeight(activity: Activity?): Int {
        activity ?: return 0
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}

/** The other names the pages use for the same helper. */
typealias StatusBarHelper = StatusBarUtils
typealias StatusBarUtil = StatusBarUtils
