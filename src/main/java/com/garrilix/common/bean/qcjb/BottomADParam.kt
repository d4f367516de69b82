package com.garrilix.common.bean.qcjb

/** What a bottom ad slot asks for: whether to show it, its scene name and an ad id. */
data class BottomADParam(val show: Boolean, val scene: String, val adId: String)
