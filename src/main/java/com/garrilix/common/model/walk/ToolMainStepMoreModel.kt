package com.garrilix.common.model.walk

import androidx.annotation.DrawableRes

/** A grid item of the step page. */
data class ToolMainStepMoreModel(@DrawableRes val icon: Int, val titel: String)
