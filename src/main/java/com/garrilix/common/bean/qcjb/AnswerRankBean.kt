/*
 * Ranking rows for the challenge. Every field is nullable, so missing keys read as null.
 */
package com.garrilix.common.bean.qcjb

/** The challenge ranking. */
class AnswerRankBean {
    class Result(var rankList: List<Item>? = null)

    class Item(var rank: Int? = null, var nickname: String? = null, var cgNum: Int? = null, var money: String? = null)
}
