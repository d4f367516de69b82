/*
 * Hosts four detail pages, one per sport type, in a ViewPager2 linked to a tab indicator. Titles
 * and fragments are added in the same order, so tab i shows page i. The "TYPE" argument only picks
 * the starting page: "跑步", which is also the default, opens index 1, and any other value stays on
 * the first page. The fragment also sizes a status-bar spacer and refreshes the status bar on each
 * resume.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.bindFragments
import com.garrilix.mvvm.ext.bindViewPager2
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.databinding.ToolFragmentSportsTypeBinding
import com.bramelix.zsjbt.tool.viewmodel.ToolSportsTypeViewModel

import unnamed.StatusBarUtil
import unnamed.ViewSizeUtils

/**
 * 运动详情类型
 */
class ToolSportsTypeFragment :
    BaseDbFragment<ToolSportsTypeViewModel, ToolFragmentSportsTypeBinding>() {

    //fragment列表
    private val fragments = arrayListOf<Fragment>()

    //tab列表
    private val titles = arrayListOf<String>()

    private var sportType: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.click = ProxyClick()
        mDatabind.vm = mViewModel
        arguments?.let {
            // The default "跑步" is not one of the tab titles. It only triggers the jump to page 1
            // in tabInit.
            sportType = it.getString("TYPE", "跑步")
        }
        // Makes the spacer exactly as tall as the status bar.
        ViewSizeUtils.setViewHeight(mDatabind.flTranslucent, StatusBarUtil.getStatusBarHeight(mActivity))
        tabInit()
    }

    /**
     * 初始化tab
     */
    private fun tabInit() {
        // The order of the titles must match the order of the fragments added below.
        titles.add("步行")
        titles.add("户外跑步")
        titles.add("室内跑步")
        titles.add("骑行")
        fragments.add(ToolSportsTypeDetailFragment.newInstance("步行"))
        fragments.add(ToolSportsTypeDetailFragment.newInstance("户外跑步"))
        fragments.add(ToolSportsTypeDetailFragment.newInstance("室内跑步"))
        fragments.add(ToolSportsTypeDetailFragment.newInstance("骑行"))

        activity?.let { ac ->
            mDatabind.vpSport.bindFragments(ac, fragments)
        }
        mDatabind.magicIndicator.bindViewPager2(mDatabind.vpSport, titles, false, 1)
        //增加ViewPager缓存页数
        mDatabind.vpSport.offscreenPageLimit = fragments.size - 1
        if (sportType == "跑步") {
            // Index 1 is "户外跑步".
            mDatabind.vpSport.currentItem = 1
        }
    }

    override fun layoutId() = R.layout.tool_fragment_sports_type

    inner class ProxyClick {}

    override fun onResume() {
        super.onResume()
        StatusBarUtil.updateStatusBar(mActivity)
    }

}
