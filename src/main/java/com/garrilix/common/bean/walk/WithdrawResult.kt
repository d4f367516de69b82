package com.garrilix.common.bean.walk

/** A finished withdrawal: payType 2 is Alipay, others WeChat. */
class WithdrawResult(var payType: Int = 1, var money: String = "", private var showCalendarRemind: Boolean = false) {
    fun isShowCalendarRemind() = showCalendarRemind
}
