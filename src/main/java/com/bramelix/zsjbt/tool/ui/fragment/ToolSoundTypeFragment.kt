/*
 * Builds the music category screen, where each tab is a ToolSoundTypeListFragment for one
 * category. initData pauses the global music player and ToolSoundPlayer if they are playing, then
 * asks the view model for categories. initView hands the still-empty fragments and titles lists to
 * the view pager and tab indicator. When soundTypeResult emits, populateTabs appends one tab per
 * category with a non-empty targetid and notifies both views. The order matters: the lists are
 * bound first and filled later in place.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.hjq.bar.OnTitleBarListener
import com.garrilix.common.model.callshow.SoundTypeBean
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.bindMagicIndicator
import com.garrilix.mvvm.ext.initViewPager2
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.databinding.ToolFragmentSoundTypeBinding
import com.bramelix.zsjbt.tool.player.GlobalMusicPlayer
import com.bramelix.zsjbt.tool.player.ToolSoundPlayer
import com.bramelix.zsjbt.tool.viewmodel.SoundTypeViewModel

/**
 * 声音分类页
 */
class ToolSoundTypeFragment : BaseDbFragment<SoundTypeViewModel, ToolFragmentSoundTypeBinding>() {

    /**
     * Filled in place after initView binds it, so populateTabs appends here rather than assigning
     * a new list.
     */
    private val fragments = arrayListOf<Fragment>()
    /**
     * Kept index-aligned with fragments, since both are added in the same branch; titles[i] labels
     * fragments[i].
     */
    private val titles = arrayListOf<String>()

    /**
     * 解析tab标题
     */
    private fun populateTabs(result: SoundTypeBean.Result) {
        // Columns whose targetid is null or empty are skipped. For example, three columns with an
        // empty second targetid give two tabs. With no columns, neither view is notified.
        val cols = result.data.data.cols
        if (cols.size > 0) {
            for (i in cols.indices) {
                if (!TextUtils.isEmpty(cols[i].targetid)) {
                    titles.add(cols[i].name)
                    // The targetid becomes the child's "TYPE" argument, which that fragment sends
                    // as media_type.
                    fragments += ToolSoundTypeListFragment.newInstance(cols[i].targetid)
                }
            }

            mDatabind.magicIndicator.navigator.notifyDataSetChanged()
            mDatabind.vpNews.adapter?.notifyDataSetChanged()
            // Keeps two pages on each side of the current one alive.
            mDatabind.vpNews.offscreenPageLimit = 2
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun createObserver() {
        // Every emission appends to the lists; nothing clears them first.
        mViewModel.soundTypeResult.observe(viewLifecycleOwner) {
            populateTabs(it)
        }
    }

    override fun initData() {

        //暂停音乐
        if (GlobalMusicPlayer.isPlaying()) {
            GlobalMusicPlayer.pause()
        }
        //暂停声音
        ToolSoundPlayer.takeIf { it.isPlaying() }?.pause()

        mViewModel.loadSoundTypes(device_type = "0", media_type = "12")
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The view pager and indicator get the empty lists below (the indicator also receives
        // false and 3 as they stand). Tabs appear only once populateTabs fills those lists.
        mDatabind.vm = mViewModel
        mDatabind.click = ProxyClick()

        mDatabind.includeTitle.titleBar.setTitle("音乐")
        mDatabind.includeTitle.titleBar.setOnTitleBarListener(object: OnTitleBarListener{
            override fun onLeftClick(v: View?) {
                activity?.finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })

        //init viewpager
        mDatabind.vpNews.initViewPager2(
            this@ToolSoundTypeFragment,
            fragments
        )

        //tab indicator
        mDatabind.magicIndicator.bindMagicIndicator(
            mDatabind.vpNews,
            titles,
            false,
            3
        )
    }

    override fun layoutId(): Int {
        return R.layout.tool_fragment_sound_type
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Has no members, but is still bound to the layout's click variable.
     */
    inner class ProxyClick
}
