/*
 * Sets a view's layout height or top padding while keeping its other padding; each action has two
 * method names sharing one body, and three aliases name the object.
 */
package unnamed

import android.view.View

/** Sizes the status-bar spacer views. */
object ViewSizeUtils {
    fun setHeight(view: View, height: Int) {
        // Assigning layoutParams back, not just mutating them, makes the view request a new
        // layout.
        view.layoutParams = view.layoutParams.apply { this.height = height }
    }

    fun setViewHeight(view: View, height: Int) = setHeight(view, height)

    fun applyTopPadding(view: View, top: Int) {
        view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
    }

    fun setPaddingTop(view: View, top: Int) = applyTopPadding(view, top)
}

typealias TopPaddingHelper = ViewSizeUtils
typealias ViewSizeUtil = ViewSizeUtils
typealias ViewPaddingHelper = ViewSizeUtils
