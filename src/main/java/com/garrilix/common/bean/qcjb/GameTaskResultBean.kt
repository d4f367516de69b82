package com.garrilix.common.bean.qcjb

/** A claimed task's reward in yuan. */
class GameTaskResultBean {
    class Result(var red: String? = null)
}
