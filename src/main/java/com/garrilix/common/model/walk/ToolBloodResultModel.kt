package com.garrilix.common.model.walk

/** Child blood types for a pair of parents: the possible ones and the impossible ones. */
data class ToolBloodResultModel(val appear: String, val impossible: String)
