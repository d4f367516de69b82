package com.bramelix.zsjbt.tool.player

import java.io.Serializable

/** A track handed to the player page (Bundle key "MusicData"). */
data class MusicData(val title: String, val url: String, val imageUrl: String) : Serializable
