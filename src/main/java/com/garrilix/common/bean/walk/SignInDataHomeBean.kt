package com.garrilix.common.bean.walk

/** The daily sign-in rewards, one entry per day. */
class SignInDataHomeBean {
    var daily_gold: List<DailyGold> = emptyList()
    var today_signed = false

    class DailyGold {
        var day = 0
        var gold = 0
        var jlsp_num = 0
        private var is_today = false
        // Set by the dialog: today's day number and the row type (1 = the last day).
        @Transient private var today = 0
        @Transient private var itemType = 0

        fun is_today() = is_today
        fun setToday(day: Int) { today = day }
        fun getToday() = today
        fun setItemType(type: Int) { itemType = type }
        fun getItemType() = itemType
    }
}
