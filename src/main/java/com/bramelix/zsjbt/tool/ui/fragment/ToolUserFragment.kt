/*
 * Fills a two-row list. Row 0 opens EditUserInfoDialog with showName as its callback, so a new
 * name appears at once. Any other row starts ToolSettingFragment in BaseReplaceFragmentActivity.
 * The name is read again on every resume and after each edit, falling back to 未设置昵称.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.tool.ui.adapter.ToolUserSettingAdapter
import com.bramelix.zsjbt.tool.ui.dialog.EditUserInfoDialog
import com.garrilix.common.model.walk.ToolWalkUserModel.Result.About
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.XPopup
import unnamed.PrefsStore

/** 我的: the stored nickname; 修改昵称 edits it in EditUserInfoDialog, 设置 opens the settings page. */
class ToolUserFragment : Fragment(R.layout.tool_fragment_user) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ToolUserSettingAdapter()
        // The click handler goes by position, so this row order must stay in step with it.
        adapter.setList(listOf(About("修改昵称", false), About("设置", true)))
        adapter.setOnItemClickListener { _, _, position ->
            if (position == 0) XPopup.Builder(requireContext()).asCustom(EditUserInfoDialog(requireContext(), ::showName)).show()
            else BaseReplaceFragmentActivity.start(ToolSettingFragment(), activity)
        }
        view.findViewById<RecyclerView>(R.id.rvToolUser)!!.adapter = adapter
    }

    // Also on return from the settings page, whose log-out clears the stored name.
    override fun onResume() {
        super.onResume()
        showName()
    }

    private fun showName() {
        // requireView throws without a view; both callers run while the view exists.
        requireView().findViewById<TextView>(R.id.tvUserName)!!.text = PrefsStore.getString("EDIT_USER_NAME", "未设置昵称")
    }
}
