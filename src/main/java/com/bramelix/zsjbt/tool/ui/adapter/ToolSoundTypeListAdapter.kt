/*
 * Fills each sound row with its name and shows the playing marker only for items whose play flag
 * is true.
 */
package com.bramelix.zsjbt.tool.ui.adapter

import com.bramelix.zsjbt.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.model.callshow.SoundItem

/** A category's sounds; the playing (selected) one is marked 播放中. */
class ToolSoundTypeListAdapter : BaseQuickAdapter<SoundItem, BaseViewHolder>(R.layout.tool_item_sound_type_list) {
    override fun convert(holder: BaseViewHolder, item: SoundItem) {
        // setGone hides the marker when play is false; for example, play = true gives setGone(...,
        // false), so the marker shows.
        holder.setText(R.id.tvSoundName, item.name).setGone(R.id.tvSoundPlaying, !item.play)
    }
}
