/*
 * Extensions that set up lists, pagers and tab indicators in a single call each. The pager
 * adapters read the caller's fragment list live. The indicator binding keeps the tabs and the
 * pager in step both ways.
 */
package com.garrilix.mvvm.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.CommonNavigator
import net.lucode.hackware.magicindicator.MagicIndicator

fun RecyclerView.init(
    layoutManager: RecyclerView.LayoutManager,
    adapter: RecyclerView.Adapter<*>,
    isScroll: Boolean = true
): RecyclerView {
    this.layoutManager = layoutManager
    this.adapter = adapter
    // Passing false turns off nested scrolling, for a list placed inside another scrolling parent.
    isNestedScrollingEnabled = isScroll
    return this
}

/**
 * Another name for init, with the same arguments and behaviour.
 */
fun RecyclerView.initRecyclerView(
    layoutManager: RecyclerView.LayoutManager,
    adapter: RecyclerView.Adapter<*>,
    isScroll: Boolean = true
) = init(layoutManager, adapter, isScroll)

/** Pages from [fragments], read live: callers append and then notify. */
fun ViewPager2.initViewPager2(fragment: Fragment, fragments: ArrayList<Fragment>): ViewPager2 {
    // This adapter is tied to the fragment's lifecycle. bindFragments ties it to an activity
    // instead.
    adapter = object : FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int) = fragments[position]
        override fun getItemCount() = fragments.size
    }
    return this
}

fun ViewPager2.bindFragments(activity: FragmentActivity, fragments: ArrayList<Fragment>): ViewPager2 {
    // Same as initViewPager2, but with the activity as the owner.
    adapter = object : FragmentStateAdapter(activity) {
        override fun createFragment(position: Int) = fragments[position]
        override fun getItemCount() = fragments.size
    }
    return this
}

/**
 * One tab per name of [categoryNames] (read live), kept in step with [viewPager2]; a tab click
 * selects its page. [enableScale] enlarges the selected title; [style] is the callers' style code,
 * one look here.
 */
fun MagicIndicator.bindMagicIndicator(
    viewPager2: ViewPager2,
    categoryNames: List<String>,
    enableScale: Boolean,
    style: Int
) {
    // The click callback moves the pager to the tapped tab's index.
    navigator = CommonNavigator(context, categoryNames, if (enableScale) 1.2f else 1f) {
        viewPager2.currentItem = it
    }
    // Swipes forward the new page to the indicator, so the selected tab follows the pager.
    viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = this@bindMagicIndicator.onPageSelected(position)
    })
}

fun MagicIndicator.bindViewPager2(viewPager: ViewPager2, titles: List<String>, enableScale: Boolean, style: Int) =
    bindMagicIndicator(viewPager, titles, enableScale, style)
