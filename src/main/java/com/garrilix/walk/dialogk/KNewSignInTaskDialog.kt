/*
 * Shows a sign-in dialog that lists the daily gold entries, lets the user toggle a sign-in
 * reminder, and reports today's entry through the callback when the user signs in. onCreate does
 * the setup in one pass: it syncs the reminder switch with ReminderSettings, fills the grid
 * adapter, finds today's entry, and wires the buttons. todayGold is set while the list is read and
 * is later used for both the sign button's image and its click handler. The close button calls the
 * cancel callback instead.
 */
package com.garrilix.walk.dialogk

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.app.BaseApplication
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.widget.GridSpacingItemDecoration
import com.garrilix.walk.R
import com.garrilix.walk.home.adapter.SignInTaskNewAdapter
import com.garrilix.walk.utils.ReminderSettings
import com.garrilix.walk.widget.SmallTrackSwitch
import unnamed.NullaryCallback
import unnamed.SizeUtils
import unnamed.Tracker
import unnamed.UnaryCallback

@SuppressLint("ViewConstructor")
class KNewSignInTaskDialog(
    private val activity: Activity,
    private val item: SignInDataHomeBean,
    private val callback: UnaryCallback<SignInDataHomeBean.DailyGold, Unit>,
    private val cancelCallback: NullaryCallback<Unit>
) : BaseCenterPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_new_sign_in_task_k
    }

    /**
     * Stays null when the list is empty or no entry reports is_today, which turns the sign button
     * into a no-op.
     */
    private var todayGold: SignInDataHomeBean.DailyGold? = null
    private val itemAdapter by lazy { SignInTaskNewAdapter() }

    override fun onCreate() {
        super.onCreate()
        findViewById<SmallTrackSwitch?>(R.id.reminder_sign_switch)?.apply {
            setShowText(false)
            setChecked(ReminderSettings.isEnabled(activity))
            setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked == ReminderSettings.isEnabled(activity)) return@OnCheckedChangeListener
                // Only turning the reminder on is tracked; turning it off writes the setting
                // without an event.
                if (isChecked) Tracker.instance().trackEvent(BaseApplication.instance, "homepg_signbegin_click")
                ReminderSettings().putBoolean(ReminderSettings.SIGN_IN, activity, isChecked)
                // Revert the visual state; the real state follows the reminder setting
                setChecked(!isChecked)
            })
        }
        findViewById<RecyclerView?>(R.id.signInRv)?.apply {
            addItemDecoration(GridSpacingItemDecoration(4, SizeUtils.dp(4), SizeUtils.dp(10), false))
            adapter = itemAdapter
        }
        item.daily_gold.run {
            // An empty list leaves the adapter without data and todayGold null.
            if (isEmpty()) {
                return@run
            }
            var today = 0
            // If several entries report is_today, the last one wins; if none does, today stays 0.
            forEach {
                if (it.is_today()) {
                    today = it.day
                    todayGold = it
                }
            }
            // Every entry receives today's day number; for example, if the entry with day 3 is
            // today, all entries get 3.
            forEach {
                it.setToday(today)
            }
            // Only the last entry is given item type 1 before the list is handed to the adapter.
            item.daily_gold[lastIndex].setItemType(1)
            itemAdapter.setData(this)
        }

        findViewById<ImageView?>(R.id.closeIv)?.setOnClickListener {
            onCloseClick(it)
        }
        findViewById<ImageView?>(R.id.signInBtn)?.run {
            setAnimation(
                AnimationUtils.loadAnimation(
                    activity, R.anim.dialog_double_btn_anim
                )
            )
            // A null todayGold counts as 0, so the plain button image is used.
            if ((todayGold?.jlsp_num ?: 0) > 0) {
                setImageResource(R.mipmap.sign_in_dialog_pic_btn_ad)
            } else {
                setImageResource(R.mipmap.sign_in_dialog_pic_btn)
            }
            setOnClickListener {
                onSignClick(it)
            }
        }
    }

    private fun onCloseClick(view: View) {
        // The cancel callback runs before the dialog is dismissed.
        cancelCallback.invoke()
        dismiss()
    }

    private fun onSignClick(view: View) {
        // is_today is checked again at click time; if it fails, nothing is reported and the dialog
        // stays open.
        todayGold?.takeIf { it.is_today() }?.let {
            Tracker.instance().trackEvent(activity, "homepage_sign_click")
            callback.invoke(it)
            dismiss()
        }
    }
}
