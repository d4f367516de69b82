/*
 * Builds the settings screen, which shows the cache size and offers a withdraw-privacy dialog,
 * log-out and cache clearing. The view model's cacheSize() value holds the size text. initData
 * fills it once, and onClearCache writes it again in the same format after clearing. initView
 * binds the view model and a ProxyClick instance to the layout so its buttons reach these
 * handlers. The title bar's left button finishes the hosting activity.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.hjq.bar.OnTitleBarListener
import com.garrilix.common.utils.CacheUtils
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.ToastUtils
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.XPopup
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.databinding.ToolFragmentSettingBinding
import com.bramelix.zsjbt.tool.ui.dialog.WithdrawPrivacyDialog
import com.bramelix.zsjbt.tool.viewmodel.ToolSettingViewModel

/**
 * 设置页
 */
class ToolSettingFragment : BaseDbFragment<ToolSettingViewModel, ToolFragmentSettingBinding>() {

    /**
     * The size text is the CacheUtils result with "MB" appended; onClearCache builds it the same
     * way so both paths show one format.
     */
    override fun initData() {

        //缓存大小
        mViewModel.cacheSize().value =
            CacheUtils.getCacheSize(mActivity) + "MB"
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.vm = mViewModel
        // ProxyClick is an inner class so its handlers can reach mActivity and mViewModel.
        mDatabind.click = ProxyClick()
        mDatabind.includeTitle.titleBar.setTitle("设置")
        mDatabind.includeTitle.titleBar.setOnTitleBarListener(object: OnTitleBarListener{
            override fun onLeftClick(v: View?) {
                // activity is nullable, so a detached fragment does nothing here.
                activity?.finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })
    }

    override fun layoutId() = R.layout.tool_fragment_setting

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ProxyClick {


        //提现隐私协议
        fun onWithdrawPrivacy() {
            // A tap that ClickUtils.canClick() rejects returns before any dialog is built.
            if (!ClickUtils.canClick()) return
            // 弹窗回调后打开本应用的系统设置详情页
            val privacyDialog = WithdrawPrivacyDialog(mActivity) {
                val intent = Intent()
                // With a "package:" URI naming this app, the system opens this app's own details
                // page.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:${mActivity.packageName}")
                mActivity.startActivity(intent)
            }
            // The settings intent runs only if the dialog invokes the lambda passed to it.
            XPopup.Builder(activity)
                .asCustom(privacyDialog)
                .show()
        }

        //退出登录
        fun onLogOut() {
            // LogOutFragment opens inside a BaseReplaceFragmentActivity started from this
            // activity.
            BaseReplaceFragmentActivity.start(LogOutFragment(), mActivity)
        }

        //清除缓存
        fun onClearCache() {
            // If clearing or size lookup throws, the toast and the size refresh are skipped and
            // the old size stays on screen.
            try {
                CacheUtils.clearCache(mActivity)
                ToastUtils.showToast("清除完成")
                //缓存大小
                mViewModel.cacheSize().value =
                    CacheUtils.getCacheSize(mActivity) + "MB"
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
