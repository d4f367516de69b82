/*
 * Keeps one MediaPlayer for the whole app and plays the current item of a list, moving to the next
 * item on completion and wrapping to the start after the last. The list and index are set first
 * through setPlayList and setIndex, then playCurrent starts playback. Each finished track posts an
 * autoNext value before the next one starts.
 */
package com.bramelix.zsjbt.tool.player

import android.media.MediaPlayer
import com.garrilix.common.app.appViewModel
import com.garrilix.common.model.callshow.AutoNextMusicModel
import com.garrilix.common.model.callshow.SoundItem

/** Plays a list of sounds one after another, wrapping at the end. */
object ToolSoundPlayer {
    private var player: MediaPlayer? = null
    private var playList: MutableList<SoundItem> = mutableListOf()
    private var index = 0

    fun isPlaying() = player?.isPlaying == true

    fun pause() {
        player?.pause()
    }

    fun resume() {
        player?.start()
    }

    fun stop() {
        player?.release()
        player = null
    }

    fun setPlayList(list: MutableList<SoundItem>) {
        playList = list
    }

    /** Whether [list] is the list set to play, the same object. */
    fun isCurrentList(list: List<SoundItem>) = playList === list

    fun setIndex(index: Int) {
        this.index = index
    }

    fun playCurrent() {
        // Releases the previous player before a new one is made, so only one track plays at a
        // time.
        stop()
        // An index outside the list plays nothing after the player is stopped; for example, index
        // 5 in a 3-item list returns here.
        val item = playList.getOrNull(index) ?: return
        player = MediaPlayer().apply {
            setDataSource(item.url)
            setOnPreparedListener { it.start() }
            setOnCompletionListener {
                appViewModel.autoNext.postValue(AutoNextMusicModel(isPlaying = false))
                // The modulo wraps the index: with 3 items, index 2 finishing gives (2 + 1) % 3 =
                // 0.
                index = (index + 1) % playList.size
                playCurrent()
            }
            prepareAsync()
        }
    }
}
