/*
 * Broadcast rows, each a nickname and a text. Either may be null.
 */
package com.garrilix.common.bean.qcjb

/** The winners' broadcast. */
class AnswerRollingBean {
    class Result(var broadcastList: List<BroadcastItem>? = null)

    class BroadcastItem(var nickname: String? = null, var content: String? = null)
}
