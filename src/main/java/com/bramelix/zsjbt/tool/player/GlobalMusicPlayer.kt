package com.bramelix.zsjbt.tool.player

import android.media.MediaPlayer

/** The meditation music player, app-wide; other pages pause it. */
object GlobalMusicPlayer {
    private var player: MediaPlayer? = null

    fun isPlaying() = player?.isPlaying == true

    fun pause() {
        player?.pause()
    }
}
