package com.garrilix.common.bean.qcjb

/** The wallet (the server's "result" is a [Result]): balance, withdraw tiers, challenge status and lives. */
class AnswerWithdrawBean {
    class Result(
        var money: String? = null, var level_withdraw: LevelWithdraw? = null, var ctivity_rules_link: String? = null,
        var bmCgStatus: Int? = null, var bind_wx: Boolean? = null, var lives: Int? = null,
    ) {
        /** A tier: withdraw_status 1 = go answer, 2 = can withdraw, 3 = withdrawn; the checks it asks for. */
        class Rule_list(
            var withdraw_id: Int? = null, var money: String? = null, var withdraw_status: Int? = null,
            var is_verify_phone: Int? = null, var is_verify_captcha: Boolean? = null, var captcha_id: String? = null,
            var verify_mode: String? = null, var jlsp_num: Int? = null,
        )
    }

    class LevelWithdraw(var title: String? = null, var desc: String? = null, var rule_list: List<Result.Rule_list>? = null)
}
