/*
 * Fills each cell of the step page's tool grid from one model item, showing its icon resource and
 * title.
 */
package com.bramelix.zsjbt.tool.ui.adapter

import com.bramelix.zsjbt.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.model.walk.ToolMainStepMoreModel

/** The step page's grid: icon and title of each tool. */
class ToolMainStepAdapter : BaseQuickAdapter<ToolMainStepMoreModel, BaseViewHolder>(R.layout.tool_item_main_step) {
    override fun convert(holder: BaseViewHolder, item: ToolMainStepMoreModel) {
        // setImageResource returns the holder, so setText chains on it.
        holder.setImageResource(R.id.ivStepIcon, item.icon).setText(R.id.tvStepTitle, item.titel)
    }
}
