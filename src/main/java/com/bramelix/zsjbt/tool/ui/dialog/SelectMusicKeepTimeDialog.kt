/*
 * Center popup that shows a caller-supplied list of strings in a picker and preselects
 * selectedValue. Each scroll replaces selectedValue with the item at the new position. Confirm
 * passes it to selectCallback and dismisses, while cancel dismisses without calling back.
 */
package com.bramelix.zsjbt.tool.ui.dialog

import android.content.Context
import android.view.View
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.core.CenterPopupView
import com.bramelix.zsjbt.R
import me.simple.picker.widget.TextPickerView
import unnamed.UnaryCallback

class SelectMusicKeepTimeDialog(
    context: Context,
    private val items: Array<String>,
    private var selectedValue: String,
    private val selectCallback: UnaryCallback<String, Unit>
) : CenterPopupView(context) {

    /**
     * 实现弹窗的布局文件（控件）
     *
     * @return 布局文件ID
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select_music_keep_time
    }

    /**
     * 初始化弹窗
     */
    override fun onCreate() {
        super.onCreate()
        findViewById<ShapeTextView>(R.id.tvCancel).setOnClickListener { handleCancel(it) }
        findViewById<ShapeTextView>(R.id.tvConfirm).setOnClickListener { handleConfirm(it) }
        findViewById<TextPickerView>(R.id.musicTimeTpv).setData(items.toList())
        findViewById<TextPickerView>(R.id.musicTimeTpv).selectedItem(selectedValue)
        findViewById<TextPickerView>(R.id.musicTimeTpv).addOnSelectedItemListener {
            // The position indexes the same items array that was given to setData, so the value
            // always matches the row the picker shows.
            selectedValue = items[it].trim()
        }
    }

    override fun getPopupWidth(): Int {
        return 0
    }

    override fun getPopupHeight(): Int {
        return 0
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
        selectCallback.invoke(selectedValue)
        dismiss()
    }
    
}
