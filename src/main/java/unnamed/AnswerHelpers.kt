package unnamed

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import com.garrilix.answer.R
import com.garrilix.common.app.CommonApp

object DelayUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(action: () -> Unit, delayMillis: Long) = handler.postDelayed(action, delayMillis)
}

object ClickUtils {
    /** [onClick] with repeat taps within 500 ms dropped. */
    fun setOnClick(view: View, onClick: (View) -> Unit) = view.setSingleClickListener(onClick)
}

fun View.clickNoRepeat(action: (View) -> Unit) = setSingleClickListener(action)

typealias OnItemChildClickListener = com.chad.library.adapter.base.listener.OnItemChildClickListener

object PhoneStateUtil {
    /** 1 when a ready SIM lets the phone number be read, else 0. */
    fun getState(activity: Activity): Int {
        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return if (tm.simState == TelephonyManager.SIM_STATE_READY) 1 else 0
    }
}

/** The challenge's background music (res/raw/answer_bg_music, looped), off while the music switch is off. */
object MusicHelper {
    private var player: MediaPlayer? = null

    fun playMusic() {
        if (!PrefsStore.getBoolean("KEY_OPEN_ANSWER_MUSIC", true)) return
        if (player == null) {
            player = MediaPlayer.create(CommonApp.application, R.raw.answer_bg_music)?.apply { isLooping = true }
        }
        player?.start()
    }

    fun pauseMusic() {
        if (player?.isPlaying == true) player?.pause()
    }
}
