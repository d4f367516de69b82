package com.garrilix.common.bean.qcjb

/** The sign-in days: signed_finish once every day is signed. */
class AnswerSignInBean {
    class Result(var signed_finish: Boolean? = null, var daily_gold: List<Daily_gold>? = null) {
        /** is_signed 1 = signed; money is the day's reward in yuan. */
        class Daily_gold(var day: Int? = null, var money: String? = null, var is_today: Boolean? = null, var is_signed: Int? = null)
    }
}
