package com.garrilix.common.bean.qcjb

/**
 * The challenge home (the server's "result" is a [Result]). bmCgStatus: 1 = may join the limited
 * challenge, 2 = in the challenge, 3 and 4 = ordinary withdraw. Times are in seconds.
 */
class AnswerHomeBean {
    class Result(
        var bmCgStatus: Int? = null, var live: Live? = null, var ctivity_rules_link: String? = null,
        var bind_phone: Boolean? = null, var cgingInfo: CgingInfo? = null, var withdrawalLimit: String? = null,
        var cgadopt: Int? = null, var drawRule: DrawRule? = null, var is_task_tip: Boolean? = null,
    )

    /** next_live_time -1: lives are full. */
    class Live(var lives: Int? = null, var next_live_time: Int? = null)

    class CgingInfo(var remainingTime: Int? = null, var sjjsb_time: Int? = null, var cgNum: Int? = null)

    class DrawRule(var money: Int? = null, var num: Int? = null, var routine_money: String? = null)
}
