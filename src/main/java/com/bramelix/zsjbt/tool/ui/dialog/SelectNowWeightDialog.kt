/*
 * Bottom sheet that lets the user pick a current weight in 斤, from 60 to 300, and persists it
 * under SELECT_NOW_WEIGHT in PrefsStore. onCreate builds two parallel lists: a labeled one shown
 * in the picker and a plain numeric one read back by position. It then preselects the stored
 * value. Each picker change overwrites selectedWeight. Confirm saves that value and then fires the
 * callback, while cancel only dismisses.
 */
package com.bramelix.zsjbt.tool.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.bramelix.zsjbt.R
import me.simple.picker.widget.TextPickerView
import unnamed.NullaryCallback
import unnamed.PrefsStore

@SuppressLint("ViewConstructor")
class SelectNowWeightDialog(
    context: Context,
    private val confirmCallback: NullaryCallback<Unit>
) : BottomPopupView(context) {

    /**
     * Plain number string without the 斤 suffix, and the value that handleConfirm writes to
     * PrefsStore.
     */
    private var selectedWeight = "100"

    /**
     * 实现弹窗的布局文件（控件）
     *
     * @return 布局文件ID
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select_now_weight
    }

    /**
     * 初始化弹窗
     */
    override fun onCreate() {
        super.onCreate()
        val textPickerView = findViewById<TextPickerView>(R.id.textPickerView)
        val tvCancel = findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = findViewById<TextView>(R.id.tvConfirm)
        tvCancel.setOnClickListener { handleCancel(it) }
        tvConfirm.setOnClickListener { handleConfirm(it) }

        val jinList = mutableListOf<String>()
        val numList = mutableListOf<String>()

        // Index i maps to weight 60 + i: index 40 gives "100" in numList and "100斤" in jinList.
        for (i in 60..300) {
            numList.add("$i")
            jinList.add("$i" + "斤")
        }
        textPickerView.setData(jinList)
        // Appending 斤 matches the jinList form; stored values outside 60..300 match no entry.
        textPickerView.selectedItem(PrefsStore.load("SELECT_NOW_WEIGHT", "100") + "斤")
        textPickerView.addOnSelectedItemListener {
            // The position indexes numList rather than jinList, so the saved value has no unit.
            // Both lists hold 241 entries in the same order.
            selectedWeight = numList[it].trim()
        }
    }

    /**
     * 处理取消逻辑
     */
    private fun handleCancel(view: View?) {
        dismiss()
    }

    /**
     * 处理确定逻辑
     */
    private fun handleConfirm(view: View?) {
        // Saving comes before the callback, so the stored value is already updated when the
        // callback runs.
        PrefsStore.save("SELECT_NOW_WEIGHT", selectedWeight)
        confirmCallback.invoke()
        dismiss()
    }
}
