package com.bramelix.zsjbt.tool.player

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/** The meditation music player: one track, looped, for the whole app, with an optional stop time. */
object GlobalMusicPlayer {
    private var player: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())

    fun isPlaying() = player?.isPlaying == true

    /** Plays [url] from its start, in place of the track before, with no stop time. */
    fun play(url: String) {
        player?.release()
        handler.removeCallbacksAndMessages(null)
        player = MediaPlayer().apply {
            setDataSource(url)
            isLooping = true
            setOnPreparedListener { it.start() }
            prepareAsync()
        }
    }

    fun pause() {
        player?.pause()
    }

    fun resume() {
        player?.start()
    }

    /** Pauses after [millis], then calls [onStop]; a later call replaces the earlier stop time. */
    fun stopAfter(millis: Long, onStop: () -> Unit) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ pause(); onStop() }, millis)
    }
}
