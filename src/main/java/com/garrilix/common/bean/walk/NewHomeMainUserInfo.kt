package com.garrilix.common.bean.walk

import com.google.gson.annotations.SerializedName

/** The home list's header: the user's gold, steps and header tasks. */
class NewHomeMainUserInfo {
    var data: Data? = null
    var taskBeanList: List<MainHeaderTaskBean?>? = null
    var stepSum = 0

    class Data {
        var gold = 0
        var yundong_red_time = 0
        var pfhb_icon: String? = null
        var cgpfrk_icon: String? = null
        @SerializedName("baiyuan_guide") var isBaiyuan_guide = false
        @Transient var isShowGuideLmk = false
    }
}

/** A header task; times is its countdown in seconds. */
class MainHeaderTaskBean {
    var title = ""
    var gold = 0
    var times = 0
}
