/*
 * Lets the user pick daily targets for steps, distance and calories on three pickers and stores
 * them in PrefsStore. Each init function fills its picker with labels that carry a unit suffix and
 * selects the stored value. It keeps the bare number of the current choice in a field. Only the
 * right title button writes the three fields back, under the same keys they were read from. The
 * left button leaves without saving.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.os.Bundle
import android.view.View
import com.hjq.bar.OnTitleBarListener
import com.garrilix.mvvm.base.BaseDbFragment
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.databinding.ToolFragmentSelectTargetBinding
import com.bramelix.zsjbt.tool.viewmodel.ToolSelectTargetViewModel
import unnamed.PrefsStore

class ToolSelectTargetFragment : BaseDbFragment<ToolSelectTargetViewModel, ToolFragmentSelectTargetBinding>() {

    private fun initConsumptionPicker() {
        val labels = ArrayList<String>()
        val values = ArrayList<String>()
        // 50..50000 inclusive gives 49951 entries. labels holds the "千卡" texts, and values holds
        // the bare number at the same index.
        for (i in 50..50000) {
            values.add("$i")
            labels.add("${i}千卡")
        }
        mDatabind.consumptionPicker.setData(labels)
        // Example: a stored 800 selects the label 800千卡 at index 750, whose entry in values is
        // 800.
        val saved = PrefsStore.getString(
            "KEY_DAY_TARGET_CONSUMPTION",
            "500"
        )
        // Built in the same format as labels. "500" is used when nothing is saved.
        mDatabind.consumptionPicker.setDefaultValue("${saved}千卡")
        // An untouched picker saves the stored value again.
        targetConsumption = saved
        // The index maps back to values, so the stored value carries no unit suffix.
        mDatabind.consumptionPicker.setOnSelected { index ->
            targetConsumption = values[index].trim()
        }
    }

    private fun initDistancePicker() {
        val labels = ArrayList<String>()
        val values = ArrayList<String>()
        // 100 entries for 1 to 100 km. Index 11 maps to 12, the default.
        for (i in 1..100) {
            values.add("$i")
            labels.add("$i" + "公里")
        }
        mDatabind.distancePicker.setData(labels)
        val saved =
            PrefsStore.getString(
                "KEY_DAY_TARGET_DISTANCE",
                "12"
            )
        mDatabind.distancePicker.setDefaultValue("$saved" + "公里")
        // If the picker is never moved, the stored value is saved again unchanged.
        targetDistance = saved
        mDatabind.distancePicker.setOnSelected { index ->
            targetDistance = values[index].trim()
        }
    }

    private fun initStepPicker() {
        val labels = ArrayList<String>()
        val values = ArrayList<String>()

        val minStep = 1000

        // Counting from 1000 to 40000 in steps of 1000 gives 40 entries. Index 9 maps to 10000,
        // the default.
        for (i in minStep..40000 step minStep) {
            values.add("$i")
            labels.add("$i" + "步")
        }

        mDatabind.stepPicker.setData(labels)
        val saved =
            PrefsStore.getString("KEY_DAY_TARGET_STEP", "10000")
        mDatabind.stepPicker.setDefaultValue("$saved" + "步")
        // As with the other pickers, the stored value stands until a selection replaces it.
        targetSteps = saved
        mDatabind.stepPicker.setOnSelected { index ->
            targetSteps = values[index].trim()
        }
    }


    /** 目标步数 */
    private var targetSteps = "10000"

    /** 目标路程 */
    private var targetDistance = "12"

    /**目标消耗*/
    private var targetConsumption = "500"


    /**
     * Each setup replaces its field's default with the stored value.
     */
    override fun initData() {
        initStepPicker()
        initDistancePicker()
        initConsumptionPicker()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.vm = mViewModel
        mDatabind.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            // Closes without writing, so picked values are dropped.
            override fun onLeftClick(titleBar: View?) {
                activity?.finish()
            }

            // Stores the picked numbers as plain strings without unit suffixes, then closes the
            // activity.
            override fun onRightClick(titleBar: View?) {
                PrefsStore.putString("KEY_DAY_TARGET_STEP", targetSteps)
                PrefsStore.putString("KEY_DAY_TARGET_DISTANCE", targetDistance)
                PrefsStore.putString("KEY_DAY_TARGET_CONSUMPTION", targetConsumption)
                activity?.finish()
            }

            override fun onTitleClick(titleBar: View?) {
            }

        })
    }

    override fun layoutId(): Int {
        return R.layout.tool_fragment_select_target
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
