/*
 * Shows the news page from the app config's zs_zixun_url in a web view that is built in code and
 * fills rootLayout. The page can call into WebAppInterface under the JavaScript name android. The
 * back key walks the page history first, and onDestroyView detaches and destroys the view.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import com.garrilix.common.webview.JLWebView
import com.garrilix.common.webview.WebAppInterface
import com.garrilix.mvvm.base.BaseDbFragment
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.databinding.FragmentToolNewsBinding
import com.bramelix.zsjbt.tool.viewmodel.ToolAboutViewModel
import unnamed.AppConfig
import unnamed.StatusBarUtils

/**
 * 资讯页面
 */
class ToolNewsFragment : BaseDbFragment<ToolAboutViewModel, FragmentToolNewsBinding>() {

    private var webView: JLWebView? = null

    private val newsUrl = AppConfig.config.zs_zixun_url

    private fun setupWebView() {
        val container = mDatabind.rootLayout

        webView = JLWebView(mActivity, mActivity)

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        webView?.layoutParams = layoutParams

        val jlWebInterface = WebAppInterface(activity)
        webView?.addJavascriptInterface(jlWebInterface, "android")
        webView?.loadUrl(newsUrl)

        // Clears whatever the layout put in rootLayout, so the web view is its only child.
        container.removeAllViews()
        container.addView(webView)

        webView?.let {
            // While the page can go back, the listener consumes both key down and key up but steps
            // back only on key down, so one press moves back one page. Otherwise it returns false,
            // and the host handles the back key.
            it.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && it.canGoBack()) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        it.goBack()
                    }
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtils.refreshStatusBar(mActivity)
    }

    override fun onDestroyView() {
        // The web view holds the activity: it leaves its container and stops with this view.
        mDatabind.rootLayout.removeView(webView)
        webView?.destroy()
        webView = null
        super.onDestroyView()

    }

    override fun initView(savedInstanceState: Bundle?) {
        setupWebView()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_tool_news

    }
}
