package com.bramelix.zsjbt.tool.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garrilix.common.webview.JLWebView

/** A web tool page (困难决定, 步数排行): its WEB_URL argument in a web view. */
class ToolDecideFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        JLWebView(requireContext(), requireActivity()).apply { arguments?.getString("WEB_URL")?.let(::loadUrl) }
}
