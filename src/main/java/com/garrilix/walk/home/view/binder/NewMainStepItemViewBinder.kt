/*
 * Binds the header's step, gold and red-envelope countdown texts, and rebuilds one TextView per
 * header task on every bind. The selected task lives in a companion field shared by all instances.
 * Tapping a task sets that field, takes the task through the presenter if it is ready, and rebinds
 * the header so the bold mark moves.
 */
package com.garrilix.walk.home.view.binder

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.walk.R
import com.garrilix.walk.home.activity.HomeActivity
import me.drakeet.multitype.ItemViewBinder
import unnamed.HomeStepCallback

/**
 * The home list's header: steps, gold (tap: forward), the header tasks with their countdowns (tap:
 * select; a ready one is taken through the home's presenter).
 */
class NewMainStepItemViewBinder(private val activity: Activity, private val callback: HomeStepCallback) :
    ItemViewBinder<NewHomeMainUserInfo, NewMainStepItemViewBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! means the layout must contain every one of these ids; a missing one throws when
         * the holder is created.
         */
        val stepTv = view.findViewById<TextView>(R.id.stepTv)!!
        val goldTv = view.findViewById<TextView>(R.id.goldTv)!!
        val tasksLay = view.findViewById<LinearLayout>(R.id.tasksLay)!!
        val redTimeTv = view.findViewById<TextView>(R.id.redTimeTv)!!
        val guideTv = view.findViewById<TextView>(R.id.guideTv)!!
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_home_main_step, parent, false))

    override fun onBindViewHolder(holder: Holder, item: NewHomeMainUserInfo) {
        val data = item.data
        holder.stepTv.text = "${item.stepSum}步"
        holder.goldTv.text = "${data?.gold ?: 0}金币"
        holder.goldTv.setOnClickListener { callback.forwardToListener() }
        // One second is subtracted first: yundong_red_time 61 shows "01:00", and 1 or less shows
        // "领红包".
        holder.redTimeTv.text = countdown((data?.yundong_red_time ?: 0) - 1, "领红包")
        holder.guideTv.visibility = if (data?.isShowGuideLmk == true) View.VISIBLE else View.GONE
        // Emptied before re-adding, so rebinding does not duplicate task views.
        holder.tasksLay.removeAllViews()
        item.taskBeanList?.forEachIndexed { index, task ->
            task ?: return@forEachIndexed
            holder.tasksLay.addView(TextView(activity).apply {
                // Same minus-one rule: times 1 shows "可领取", matching the ready test at the tap.
                text = "${task.title} +${task.gold} ${countdown(task.times - 1, "可领取")}"
                setTypeface(null, if (index == selectedIndex) Typeface.BOLD else Typeface.NORMAL)
                setOnClickListener {
                    selectedIndex = index
                    // Ready means times <= 1, the same point at which the text switches to "可领取".
                    if (task.times <= 1) (activity as? HomeActivity)?.presenter?.takeHeaderTask(index)
                    // Rebinding the header redraws every task with the new bold selection.
                    adapter.notifyItemChanged(holder.bindingAdapterPosition)
                }
            })
        }
    }

    companion object {
        /**
         * Static, so the selection outlives rebinds and holder reuse.
         */
        private var selectedIndex = -1

        /** The header task shown as selected (-1: none). */
        @JvmStatic fun setSelectedIndex(index: Int) {
            selectedIndex = index
        }
    }
}
