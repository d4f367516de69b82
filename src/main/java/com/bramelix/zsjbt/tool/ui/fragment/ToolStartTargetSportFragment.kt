package com.bramelix.zsjbt.tool.ui.fragment

import unnamed.PrefsStore

/** 目标运动: the session with the target chosen in SelectSportsTargetDialog. */
class ToolStartTargetSportFragment : ToolStartSportFragment() {
    override fun target() =
        " 目标：" + PrefsStore.getString("SPORT_TARGET_NUM", "") + PrefsStore.getString("SPORT_TARGET_TYPE", "")
}
