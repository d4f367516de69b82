/*
 * Holds a single playing flag. As a data class, it is compared by value.
 */
package com.garrilix.common.model.callshow

data class AutoNextMusicModel(val isPlaying: Boolean)
