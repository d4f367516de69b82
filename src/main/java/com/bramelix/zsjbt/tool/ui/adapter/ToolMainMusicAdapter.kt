package com.bramelix.zsjbt.tool.ui.adapter

import android.widget.ImageView
import com.bramelix.zsjbt.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.model.walk.ToolMainMusicModel.Result.Ylist

/** Meditation tracks: image and title of each. */
class ToolMainMusicAdapter : BaseQuickAdapter<Ylist, BaseViewHolder>(R.layout.tool_item_main_music) {
    override fun convert(holder: BaseViewHolder, item: Ylist) {
        holder.setText(R.id.tvMusicTitle, item.mb3Txt1)
        Glide.with(holder.itemView).load(item.mb3Img1).into(holder.getView<ImageView>(R.id.ivMusicImg))
    }
}

/** The music list's pages show the same items as the step page's strip. */
typealias ToolMusicListAdapter = ToolMainMusicAdapter
