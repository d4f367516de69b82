/*
 * RowBinder is a generic multitype binder; each subclass passes a layout and a lambda that runs
 * with RowHolder as receiver. RowHolder finds the title, gold and button TextViews once, and show
 * fills them by position. Image rows load through Glide. Video and ATM rows send button taps to
 * the presenter, reached through the HomeActivity context, while task-list rows open WebActivity
 * with the row's url once their countdown is over.
 */
package com.garrilix.walk.home.view.binder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilix.answer.mvvm.ui.activity.WebActivity
import com.garrilix.common.bean.walk.ATMTaskInfo
import com.garrilix.common.bean.walk.HomeImageTask
import com.garrilix.common.bean.walk.HomeLotteryTask
import com.garrilix.common.bean.walk.HomeMeDivider
import com.garrilix.common.bean.walk.HomeSingleImageTask
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeTaskCategoryTitle
import com.garrilix.common.bean.walk.HomeToolImageTask
import com.garrilix.common.bean.walk.NewHomeDoubleTask
import com.garrilix.common.bean.walk.NewHomeSingleTask
import com.garrilix.common.bean.walk.VideoTaskInfo
import com.garrilix.common.event.TaskListType
import com.garrilix.walk.R
import com.garrilix.walk.home.activity.HomeActivity
import me.drakeet.multitype.ItemViewBinder

/** A home list row: inflates [layout] and shows each item through [bind]. */
open class RowBinder<T : Any>(private val layout: Int, private val bind: RowHolder.(T) -> Unit) : ItemViewBinder<T, RowHolder>() {
    /**
     * Inflated against the parent for layout params but not attached; RecyclerView attaches it.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = RowHolder(inflater.inflate(layout, parent, false))
    override fun onBindViewHolder(holder: RowHolder, item: T) = holder.bind(item)
}

class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The order of this list fixes which show argument lands in which view; an id a layout lacks
     * gives null and is skipped.
     */
    private val texts = listOf<TextView?>(view.findViewById(R.id.titleTv), view.findViewById(R.id.goldTv), view.findViewById(R.id.btnTv))

    /** Shows title, gold and button texts; a null one hides its view. */
    fun show(vararg s: String?) = texts.forEachIndexed { i, tv ->
        tv?.text = s.getOrNull(i)
        // Visibility is reset on every bind, so a recycled holder keeps no stale hidden views.
        // show("A") sets the title and hides gold and button, since getOrNull gives null past the
        // arguments.
        tv?.visibility = if (s.getOrNull(i) == null) View.GONE else View.VISIBLE
    }

    /** Runs [block] when the row's button is tapped. */
    fun onButton(block: () -> Unit) = itemView.findViewById<View>(R.id.btnTv)?.setOnClickListener { block() }

    /** The home's presenter, held by the home's activity. */
    val presenter get() = (itemView.context as? HomeActivity)?.presenter

    fun image(url: String?) {
        // A null or failing URL shows home_task_pic instead.
        itemView.findViewById<ImageView>(R.id.imageIv)?.let { Glide.with(it).load(url).error(R.mipmap.home_task_pic).into(it) }
    }
}

/** A countdown in seconds as mm:ss, or [done] once it is over. */
fun countdown(seconds: Int, done: String) = if (seconds > 0) "%02d:%02d".format(seconds / 60, seconds % 60) else done

class HomeSingleImageTaskViewBinder : RowBinder<HomeSingleImageTask>(R.layout.item_home_image_task, { show(it.title); image(it.image) })
class HomeImageTaskViewBinder : RowBinder<HomeImageTask>(R.layout.item_home_image_task, { show(it.title); image(it.image) })
/**
 * A tap anywhere on the row calls the onToolClick passed to the constructor.
 */
class HomeToolImageTaskViewBinder(onToolClick: () -> Unit) : RowBinder<HomeToolImageTask>(R.layout.item_home_image_task, {
    show(it.title)
    image(it.image)
    itemView.setOnClickListener { onToolClick() }
})
class NewHomeSingleTaskViewBinder : RowBinder<NewHomeSingleTask>(R.layout.item_home_task_row, { show(it.title, "+${it.gold}") })
class NewHomeDoubleTaskViewBinder(activity: FragmentActivity) : RowBinder<NewHomeDoubleTask>(R.layout.item_home_task_row, {
    // The left task goes in the title slot, null hides the gold view, and the right task takes the
    // button slot.
    show("${it.left.title} +${it.left.gold}", null, "${it.right.title} +${it.right.gold}")
})
class HomeLotteryTaskViewBinder : RowBinder<HomeLotteryTask>(R.layout.item_home_task_row, { show(it.title, "剩余${it.times}次") })
class HomeMeDividerViewBinder : RowBinder<HomeMeDivider>(R.layout.item_home_divider, {})
class HomeTaskCategoryTitleViewBinder : RowBinder<HomeTaskCategoryTitle>(R.layout.item_home_task_row, { show(it.title) })
class VideoTaskInfoViewBinder : RowBinder<VideoTaskInfo>(R.layout.item_home_task_row, {
    // With remain_time 75 the button reads "01:15"; at 0 or below it reads "去观看".
    show(it.data.title, "+${it.data.gold}", countdown(it.data.remain_time, "去观看"))
    // Taps count only after the countdown; watchVideo later writes the server's new remain_time
    // into this item. Without a HomeActivity context nothing happens.
    onButton { if (it.data.remain_time <= 0) presenter?.watchVideo(it) }
})
class ATMTaskInfoViewBinder : RowBinder<ATMTaskInfo>(R.layout.item_home_task_row, {
    show(it.title, "${it.money}元", "去提现")
    onButton { presenter?.withdraw(it) }
})
class HomeTaskListViewBinder(type: TaskListType) : RowBinder<HomeTask.DataBean.ListBean>(R.layout.item_home_task_row, {
    show(it.title, "+${it.gold}", countdown(it.countdown, "去完成"))
    // Once countdown is 0 or less, a tap opens the task url in WebActivity under the "web_url"
    // extra.
    onButton { if (it.countdown <= 0) itemView.context.startActivity(Intent(itemView.context, WebActivity::class.java).putExtra("web_url", it.url)) }
})
