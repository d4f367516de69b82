package com.bramelix.zsjbt.tool.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** A pager whose pages are lists: [setup] gives it the page count and fills page index's RecyclerView. */
class RecyclerPagerView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val viewPager2 = ViewPager2(context).also { addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }

    /** The pages are plain views, so [lifecycleOwner] (the page's owner) needs no hooking here. */
    fun setup(lifecycleOwner: LifecycleOwner, itemCount: Int, bind: (RecyclerView, Int) -> Unit) {
        viewPager2.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = itemCount

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                RecyclerView(parent.context).apply { layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView as RecyclerView, position)
        }
    }
}
