/*
 * Shows one tab's sound list, whose type comes from the "TYPE" argument, and plays it through the
 * shared ToolSoundPlayer. Pages of 12 are requested from the view model with media_type set to
 * that type. Refresh and load-more listeners drive the requests, and onResume also requests when
 * the list is empty. playingPosition and each item's play flag together mark the selected item.
 * Item taps and the app-wide autoNext events update both, and refresh clears them. initView reads
 * the argument before setting up the list and refresh, so the first request uses the right type.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garrilix.common.app.appViewModel
import com.garrilix.common.model.callshow.AutoNextMusicModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.handleLoadState
import com.garrilix.mvvm.ext.initRecyclerView
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.databinding.ToolFragmentSoundTypeListBinding
import com.bramelix.zsjbt.tool.player.ToolSoundPlayer
import com.bramelix.zsjbt.tool.ui.adapter.ToolSoundTypeListAdapter
import com.bramelix.zsjbt.tool.viewmodel.SoundTypeListViewModel

/**
 * 单个tab列表页
 */
class ToolSoundTypeListFragment : BaseDbFragment<SoundTypeListViewModel, ToolFragmentSoundTypeListBinding>() {

    companion object {
        /**
         * The type is stored under "TYPE", and initView reads it back with "315873" as the
         * fallback.
         */
        fun newInstance(type: String): ToolSoundTypeListFragment {
            val args = Bundle()
            val fragment = ToolSoundTypeListFragment()
            args.putString("TYPE", type)
            fragment.arguments = args
            return fragment
        }
    }

    private val soundAdapter by lazy { ToolSoundTypeListAdapter() }
    /**
     * -1 means nothing is selected. Otherwise this is an index into soundAdapter.data for the
     * selected item, whether it is playing or paused.
     */
    private var playingPosition = -1
    /**
     * Used when no arguments, or no "TYPE" key, reach initView.
     */
    private var soundType: String = "315873"

    // 请求数据
    private fun requestData(isRefresh: Boolean) {
        if (isRefresh) {
            mDatabind.refreshLayout.finishRefresh(8000, false, null)
            // A refresh replaces the list, so the selection is dropped first; an index into the
            // old data would point at the wrong item.
            stopPlaying()
        } else {
            mDatabind.refreshLayout.finishLoadMore(8000, false, false)
        }
        // Only isRefresh differs between the two cases; the type and page size stay the same.
        mViewModel.loadSoundList(isRefresh = isRefresh, media_type = soundType, page_size = "12")
    }

    // 处理自动播放下一首
    private fun onAutoNext(state: AutoNextMusicModel) {
        // When playback reports stopped, the highlight moves to the next item and wraps past the
        // end: with 5 items, index 4 becomes 0. Only the play flags change here, and only in the
        // tab whose list the player holds.
        if (!state.isPlaying && playingPosition != -1 && ToolSoundPlayer.isCurrentList(soundAdapter.data)) {
            soundAdapter.data[playingPosition].play = false
            playingPosition++
            if (playingPosition >= soundAdapter.data.size) {
                soundAdapter.data[0].play = true
                playingPosition = 0
            } else {
                soundAdapter.data[playingPosition].play = true
            }
            soundAdapter.notifyDataSetChanged()
        }
    }

    // 处理声音项点击事件
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the selected item toggles pause and resume, while the player still holds this
        // tab's list. Tapping another item clears every play flag, marks only the tapped one and
        // starts playback from there.
        if (playingPosition == position && ToolSoundPlayer.isCurrentList(soundAdapter.data)) {
            // The pause or resume choice follows the player's state, not the item's play flag.
            if (ToolSoundPlayer.isPlaying()) {
                ToolSoundPlayer.pause()
                soundAdapter.data[position].play = false
                soundAdapter.notifyDataSetChanged()
            } else {
                ToolSoundPlayer.resume()
                soundAdapter.data[position].play = true
                soundAdapter.notifyDataSetChanged()
            }
        } else {
            for (i in soundAdapter.data.indices) {
                soundAdapter.data[i].play = false
            }
            soundAdapter.data[position].play = true
            soundAdapter.notifyDataSetChanged()
            ToolSoundPlayer.setPlayList(soundAdapter.data)
            // The list is set, then the index, then playback starts from that item.
            ToolSoundPlayer.setIndex(position)
            ToolSoundPlayer.playCurrent()
        }
        // Set in both branches. After a pause it still equals the tapped position, so the next tap
        // on it resumes.
        playingPosition = position
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun stopPlaying() {
        // Acts whenever an item is selected, playing or paused, so no old position outlives the list.
        ToolSoundPlayer.takeIf { playingPosition != -1 }?.apply {
            // Stops the player, clears the selected item's flag and resets the index to -1, in
            // that order.
            stop()
            soundAdapter.data[playingPosition].play = false
            soundAdapter.notifyDataSetChanged()
            playingPosition = -1
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupRecyclerView() {
        // The first use of soundAdapter here creates the lazy adapter.
        mDatabind.rvSound.initRecyclerView(LinearLayoutManager(context), soundAdapter, false)
        soundAdapter.setOnItemClickListener { adapter, view, position ->
            // 播放声音
            onItemClick(adapter, view, position)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun createObserver() {
        // Every list tab observes the same app-wide autoNext. The isCurrentList check in
        // onAutoNext limits the change to the tab whose list is playing.
        appViewModel.autoNext.observeInFragment(this, Observer(::onAutoNext))

        mViewModel.refreshEvent.observe(viewLifecycleOwner) { state ->
            handleLoadState(
                state,
                soundAdapter,
                mDatabind.refreshLayout
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.vm = mViewModel
        arguments?.let {
            // An explicit "TYPE" argument replaces the default in soundType.
            soundType = it.getString("TYPE", "315873")
        }
        // 设置RecyclerView
        setupRecyclerView()

        mDatabind.refreshLayout.autoRefresh()
        // 设置刷新和加载更多的监听器
        mDatabind.refreshLayout.setOnRefreshListener { requestData(true) }
        mDatabind.refreshLayout.setOnLoadMoreListener { requestData(false) }
    }

    override fun layoutId(): Int {
        return R.layout.tool_fragment_sound_type_list
    }

    override fun onResume() {
        super.onResume()
        // 列表为空时加载数据
        if (soundAdapter.data.isEmpty()) {
            // This loads the first page directly, without stopping playback or going through the
            // refresh layout. If a page comes back empty, each resume asks again.
            mViewModel.loadSoundList(isRefresh = true, media_type = soundType, page_size = "12")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
