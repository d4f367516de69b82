/*
 * Plays the track from the MusicData argument, but only on first creation. A view rebuilt from
 * saved state leaves GlobalMusicPlayer's current playback alone. The play button toggles the
 * shared player and then relabels itself from isPlaying. The keep-time button opens a dialog; the
 * chosen entry is kept in keepTime, the button is relabelled, and a stop is scheduled that resets
 * the play label.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.tool.player.GlobalMusicPlayer
import com.bramelix.zsjbt.tool.player.MusicData
import com.bramelix.zsjbt.tool.ui.dialog.SelectMusicKeepTimeDialog
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup

/** The player: plays its MusicData argument, shows its title and image; pause/play, and a keep time after which playing stops. */
class ToolMusicPlayFragment : Fragment(R.layout.tool_fragment_music_play) {
    private var keepTime = "30分钟"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The arguments must hold a MusicData under "MusicData"; otherwise requireArguments or the
        // cast throws.
        val music = requireArguments().getSerializable("MusicData") as MusicData
        view.findViewById<TextView>(R.id.tvMusicTitle)!!.text = music.title
        Glide.with(this).load(music.imageUrl).into(view.findViewById<ImageView>(R.id.ivMusicImg)!!)
        if (savedInstanceState == null) GlobalMusicPlayer.play(music.url)
        val play = view.findViewById<TextView>(R.id.tvPlay)!!
        play.setOnClickListener {
            if (GlobalMusicPlayer.isPlaying()) GlobalMusicPlayer.pause() else GlobalMusicPlayer.resume()
            (it as TextView).text = if (GlobalMusicPlayer.isPlaying()) "暂停" else "播放"
        }
        view.findViewById<TextView>(R.id.tvKeepTime)!!.setOnClickListener {
            XPopup.Builder(requireContext()).asCustom(SelectMusicKeepTimeDialog(requireContext(), KEEP_TIMES, keepTime) { time ->
                keepTime = time
                (it as TextView).text = "${time}后关闭"
                // Strips the unit and converts minutes to milliseconds: "30分钟" → 30 → 30 × 60 000
                // = 1 800 000 ms.
                GlobalMusicPlayer.stopAfter(time.removeSuffix("分钟").toLong() * 60_000) { play.text = "播放" }
            }).show()
        }
    }

    private companion object {
        val KEEP_TIMES = arrayOf("10分钟", "20分钟", "30分钟", "60分钟", "90分钟")
    }
}
