/*
 * Runs the log-out flow from onCreate, with no view of its own. It shows a tips dialog whose
 * callback clears stored preferences, marks the user logged out and shows a success dialog. That
 * dialog's callback finishes the hosting activity.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bramelix.zsjbt.tool.ui.dialog.LogOutSuccessDialog
import com.bramelix.zsjbt.tool.ui.dialog.LogOutTipsDialog
import com.garrilix.login.LoginState
import com.lxj.xpopup.XPopup
import unnamed.PrefsStore

/**
 * 注销账号页：注销提示，确定后清除本机保存的用户数据并退出登录，提示注销成功后关闭页面
 */
class LogOutFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        XPopup.Builder(activity).asCustom(LogOutTipsDialog(activity) {
            PrefsStore.clear()
            LoginState.loggedIn = false
            XPopup.Builder(activity).asCustom(LogOutSuccessDialog(activity) { activity.finish() }).show()
        }).show()
    }
}
