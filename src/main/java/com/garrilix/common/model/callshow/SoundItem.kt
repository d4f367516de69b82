package com.garrilix.common.model.callshow

/** One sound of a category's list; [play] marks the selected (playing) row. */
data class SoundItem(val name: String, val url: String, var play: Boolean = false)
