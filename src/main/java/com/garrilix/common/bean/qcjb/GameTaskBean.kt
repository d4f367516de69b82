package com.garrilix.common.bean.qcjb

/** A task tab's list (the server's "result" is a [Result]). */
class GameTaskBean {
    class Result(var taskList: List<TaskItemBean>? = null) {
        /** status 0 = to do, 1 = reward to claim, 2 = claimed; type 1 sign-in, 2/4/7 answer, 8 withdraw. */
        class TaskItemBean(var id: Int? = null, var type: Int? = null, var status: Int? = null, var title: String? = null, var red: String? = null)
    }
}
