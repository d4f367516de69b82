/*
 * Holds a list that setData replaces wholesale and reports each item's getItemType as its view
 * type. On attachment it installs a span lookup so that type-1 items take two spans. Binding
 * writes the day label, plus either the signed text or the gold.
 */
package com.garrilix.walk.home.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.walk.R

/** The sign-in days in a 4-column grid; the last day (itemType 1) takes two columns in its own colour. */
class SignInTaskNewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list: List<SignInDataHomeBean.DailyGold> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<SignInDataHomeBean.DailyGold>) {
        this.list = list
        // The whole grid is redrawn, since the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    /**
     * Takes effect only if a GridLayoutManager is already set when the adapter attaches; otherwise
     * every item keeps its default span.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = if (getItemViewType(position) == 1) 2 else 1
        }
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = list[position].getItemType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sign_in_task_new, parent, false)
        // The colour is set once at creation, which is safe because RecyclerView reuses holders
        // only for the same view type.
        if (viewType == 1) view.setBackgroundColor(Color.parseColor("#FFE0B2"))
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.findViewById<TextView>(R.id.dayTv)?.text = if (item.is_today()) "今天" else "第${item.day}天"
        // Days before today count as signed: with getToday() 3, day 2 shows "已签到" and day 3 shows
        // "+gold".
        holder.itemView.findViewById<TextView>(R.id.goldTv)?.text = if (item.day < item.getToday()) "已签到" else "+${item.gold}"
    }
}
