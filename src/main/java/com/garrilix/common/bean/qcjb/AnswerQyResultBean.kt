package com.garrilix.common.bean.qcjb

/** The limited challenge's result: bm_cg_status 2 = in the challenge, 5 = its reward [money] waits to be withdrawn. */
class AnswerQyResultBean(var bm_cg_status: Int? = null, var money: String? = null)
