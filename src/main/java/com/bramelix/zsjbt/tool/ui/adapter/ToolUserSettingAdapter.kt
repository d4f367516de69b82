/*
 * Binds each About entry of the user settings list into a tool_item_user_setting row, showing its
 * text as the title and hiding the vtvToolUser view for the entry marked isEnd.
 */
package com.bramelix.zsjbt.tool.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.model.walk.ToolWalkUserModel
import com.bramelix.zsjbt.R

class ToolUserSettingAdapter :
    BaseQuickAdapter<ToolWalkUserModel.Result.About, BaseViewHolder>(R.layout.tool_item_user_setting) {
    override fun convert(holder: BaseViewHolder, item: ToolWalkUserModel.Result.About) {
        holder.setText(R.id.tvToolUserTitle, item.text)
        if (item.isEnd) {
            holder.setGone(R.id.vtvToolUser, true)
        } else {
            holder.setVisible(R.id.vtvToolUser, true)

        }
    }
}
