/*
 * Loads a music list through the view model, splits it into tabs of two-column grids and opens a
 * play screen for the tapped track. Each time musicResult emits, groupMusicList rebuilds
 * categoryNames and musicGroups as two index-aligned lists, and setupMusicList then builds the
 * pager and its indicator from them. A tap turns the row into MusicData, and MusicPlayProxy starts
 * a host activity that wraps ToolMusicPlayFragment through resultLauncher. An OK result from the
 * play screen is passed on as this activity's own OK result.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.bar.OnTitleBarListener
import com.garrilix.common.model.walk.ToolMainMusicModel
import com.garrilix.common.model.walk.ToolMainMusicModel.Result.Ylist
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.bindMagicIndicator
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.databinding.ToolFragmentMusicListBinding
import com.bramelix.zsjbt.tool.player.MusicData
import com.bramelix.zsjbt.tool.ui.adapter.ToolMusicListAdapter
import com.bramelix.zsjbt.tool.viewmodel.ToolMusicListViewModel
import unnamed.StatusBarUtils
import unnamed.TopPaddingHelper

/**
 * 音乐列表界面
 */
class ToolMusicListFragment : BaseDbFragment<ToolMusicListViewModel, ToolFragmentMusicListBinding>() {
    /**
     * 经过处理的音乐数据
     */
    private val musicGroups = arrayListOf<List<Ylist>>()

    /**
     * Tab titles. Entry i labels the page built from musicGroups[i], and groupMusicList always
     * clears and fills both lists together.
     */
    private val categoryNames = arrayListOf<String>()

    /**
     * Null until initView registers it, so playMusic opens nothing before that.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * 播放页返回成功时，将结果传递给当前 Activity
     */
    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            mActivity.setResult(Activity.RESULT_OK, Intent())
        }
    }

    private fun setupMusicList() {
        // The page count is taken from musicGroups.size now, and each page's callback reads
        // musicGroups[index], so both must describe the same grouping.
        mDatabind.musicPager.setup(
            lifecycleOwner = this@ToolMusicListFragment,
            itemCount = musicGroups.size
        ) { recyclerView, index ->
            // 创建一个网格布局管理器，每行展示2列
            recyclerView.layoutManager = GridLayoutManager(
                recyclerView.context,
                2
            ).apply {
                // 设置布局管理器的排列方向为垂直，这样列表就会从上到下排列
                orientation = LinearLayoutManager.VERTICAL
            }
            // 创建一个适配器
            val adapter = ToolMusicListAdapter()

            adapter.setList(musicGroups[index])
            // 为适配器添加项点击监听器
            adapter.setOnItemClickListener { _, view, position ->
                onMusicItemClick(adapter, view, position)
            }
            // 将适配器设置为RecyclerView的适配器
            recyclerView.adapter = adapter
        }


        // 绑定MagicIndicator和ViewPager
        mDatabind.magicIndicator.bindMagicIndicator(
            viewPager2 = mDatabind.musicPager.viewPager2,
            categoryNames = categoryNames,
            enableScale = false,
            2
        )
        // Opens on the first tab, which holds the 全部 list whenever the first item's level is not
        // 全部.
        mDatabind.musicPager.viewPager2.setCurrentItem(0)
    }

    private val proxyClick by lazy {
        MusicPlayProxy()
    }

    /**
     * 点击事件处理
     */
    inner class MusicPlayProxy {
        /**
         * Passes the track to the play fragment as a Serializable under the key MusicData. When
         * createIntent returns null, nothing opens.
         */
        fun playMusic(data: MusicData) {
            val fragment = ToolMusicPlayFragment()
            val bundle = Bundle()
            bundle.putSerializable("MusicData", data)
            fragment.arguments = bundle
            val intent = BaseReplaceFragmentActivity.createIntent(fragment, mActivity)
            if (intent != null) {
                resultLauncher?.launch(intent)
            }
        }
    }

    /**
     * 音乐项点击
     */
    private fun onMusicItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // 处理点击事件
        val musicData = MusicData(
            title = (adapter.data[position] as Ylist).mb3Txt1,
            url = (adapter.data[position] as Ylist).mb3,
            imageUrl = (adapter.data[position] as Ylist).mb3Img1
        )
        // Title, stream URL and cover image come from mb3Txt1, mb3 and mb3Img1 of the tapped row.
        // The casts hold because setupMusicList fills every adapter with Ylist items.
        proxyClick.playMusic(musicData)
    }

    /**
     * Builds one 全部 tab holding every item, then one tab per run of consecutive items that share a
     * level. The first change of level closes the starting full copy, and each later change closes
     * the current run. Example: levels A, A, B give 全部 [A1, A2, B1], A [A1, A2] and B [B1]. A
     * level that comes back after another one gets a second tab with the same name.
     */
    private fun groupMusicList(result: ToolMainMusicModel.Result?) {
        categoryNames.clear()
        musicGroups.clear()
        // A null result or list leaves both lists empty and the pager untouched. An empty list
        // adds no tab but still rebuilds the pager with zero pages.
        result?.ylist?.let {
            var list = arrayListOf<Ylist>()
            list.addAll(it)
            var currentLevel = "全部"
            for (music in it) {
                if (music.level != currentLevel) {
                    if (list.isNotEmpty()) {
                        categoryNames.add(currentLevel)
                        musicGroups.add(list)
                    }
                    currentLevel = music.level
                    // The item that changes the level opens the new tab's list.
                    list = arrayListOf(music)
                } else {
                    list.add(music)
                }
            }

            // The loop never flushes the last run, so it is closed here.
            if (list.isNotEmpty()) {
                categoryNames.add(currentLevel)
                musicGroups.add(list)
            }
            setupMusicList()
        }
    }

    override fun createObserver() {
        super.createObserver()

        // Every emission regroups from scratch, because groupMusicList clears both lists first.
        mViewModel.musicResult().observe(this) {
            groupMusicList(it)
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.loadMusicList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.proxyClick = proxyClick
        mDatabind.vm = mViewModel
        // Makes the status bar transparent and pads flTranslucent by the bar's height so the
        // content starts below it. This is skipped when there is no activity.
        activity?.let {
            StatusBarUtils.setTransparent(it)
            TopPaddingHelper.applyTopPadding(
                mDatabind.flTranslucent,
                StatusBarUtils.getStatusBarHeight(it)
            )
        }
        mDatabind.titleLayout.titleBar.title = "冥想音乐"
        mDatabind.titleLayout.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View?) {
                // The back arrow closes the whole host activity.
                activity?.finish()
            }

            override fun onRightClick(titleBar: View?) {

            }

            override fun onTitleClick(titleBar: View?) {
            }
        })
        // 初始化 ActivityResultLauncher
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleActivityResult(result)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun layoutId(): Int {
        return R.layout.tool_fragment_music_list
    }

}
