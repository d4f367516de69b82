/*
 * Center popup where the user picks a workout goal before starting the sport named by sportType.
 * The goal has a kind (distance, duration or calories) and an amount. Switching tabs in the labels
 * view rebuilds the picker lists and writes the kind and a starting amount to PrefsStore. Every
 * picker scroll then overwrites SPORT_TARGET_NUM. Confirm only fires a no-argument callback, so
 * the choice is handed on through the PrefsStore keys SPORT_TARGET_TYPE and SPORT_TARGET_NUM, not
 * through arguments.
 */
package com.bramelix.zsjbt.tool.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.donkingliang.labels.LabelsView
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.core.CenterPopupView
import com.bramelix.zsjbt.R
import me.simple.picker.widget.TextPickerView
import unnamed.NullaryCallback
import unnamed.PrefsStore

/**
 * 选择运动目标
 *
 * @property sportType 运动类型
 * @property confirmCallback 开始运动的回调
 */
class SelectSportsTargetDialog(
    context: Context,
    private val sportType: String,
    private val confirmCallback: NullaryCallback<Unit>,
) : CenterPopupView(context) {
    private lateinit var targetPicker: TextPickerView
    private lateinit var targetLabels: LabelsView
    /**
     * Picker labels with their unit. valueTargets holds the bare numbers at the same indexes, so
     * each show method clears and refills both lists together before calling setData.
     */
    private val displayTargets = ArrayList<String>()
    private val valueTargets = ArrayList<String>()
    override fun getPopupWidth(): Int = 0
    override fun getPopupHeight(): Int = 0
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select_sports_target
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        targetPicker = findViewById(R.id.textPickerView)
        targetLabels = findViewById(R.id.labelsTarget)
        findViewById<TextView>(R.id.tvClose).setOnClickListener { handleClose(it) }
        val tvConfirm = findViewById<ShapeTextView>(R.id.tvConfirm)
        tvConfirm.text = "开始" + sportType
        tvConfirm.setOnClickListener { handleConfirm(it) }
        // Loads the distance options and their preference defaults before the tabs are wired, so
        // the picker already has data when the popup opens.
        showDistanceOptions()
        initData()
    }

    /**
     * Handle close
     */
    private fun handleClose(view: View) {
        dismiss()
    }

    /**
     * Init data
     *
     */
    private fun initData() {
        val labelList = listOf("距离", "时长", "消耗")
        targetLabels.setLabels(labelList)
        targetLabels.setOnLabelSelectChangeListener { _, _, _, position ->
            when(position){
                0-> showDistanceOptions()
                1-> showDurationOptions()
                2-> showCalorieOptions()
            }
        }
        targetPicker.addOnSelectedItemListener {
            // The position indexes valueTargets, so the saved number carries no unit. For example,
            // in duration mode position 2 saves "20".
            PrefsStore.save("SPORT_TARGET_NUM", valueTargets[it].trim())
        }
    }

    /**
     * Handle confirm
     */
    private fun handleConfirm(view: View) {
        confirmCallback.invoke()
        dismiss()
    }

    /**
     * Show distance options
     *
     */
    private fun showDistanceOptions() {
        PrefsStore.save("SPORT_TARGET_TYPE", "公里")
        // The starting amount equals the first entry of the list built below, so the stored pair
        // matches a real option even if the picker is never scrolled.
        PrefsStore.save("SPORT_TARGET_NUM", "1")
        displayTargets.clear()
        valueTargets.clear()
        // This gives 200 entries, and position i maps to i + 1 kilometers.
        for (i in 1..200) {
            displayTargets.add("$i" + "公里")
            valueTargets.add("$i")
        }
        targetPicker.setData(displayTargets)
    }

    /**
     * Show duration options
     *
     */
    private fun showDurationOptions() {
        PrefsStore.save("SPORT_TARGET_TYPE", "分钟")
        PrefsStore.save("SPORT_TARGET_NUM", "10")
        displayTargets.clear()
        valueTargets.clear()
        val start = 10
        val end = 600
        val step = 5
        // Stepping from 10 to 600 by 5 gives 119 entries, and position i maps to 10 + 5i minutes.
        for (i in start..end step step) {
            displayTargets.add("$i" + "分钟")
            valueTargets.add("$i")
        }
        targetPicker.setData(displayTargets)
    }

    /**
     * Show calorie options
     *
     */
    private fun showCalorieOptions() {
        PrefsStore.save("SPORT_TARGET_TYPE", "千卡")
        PrefsStore.save("SPORT_TARGET_NUM", "50")
        displayTargets.clear()
        valueTargets.clear()
        val start = 50
        val end = 5000
        val step = 10
        // Stepping from 50 to 5000 by 10 gives 496 entries. For example, position 3 maps to 80 千卡.
        for (i in start..end step step) {
            displayTargets.add("$i" + "千卡")
            valueTargets.add("$i")
        }
        targetPicker.setData(displayTargets)
    }
}
