package unnamed

import android.content.res.Resources
import android.os.SystemClock
import android.util.Log
import android.view.View

object SizeUtils {
    @JvmStatic fun dp(value: Int) = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    @JvmStatic fun dp2px(value: Int) = dp(value)
    @JvmStatic fun dpToPx(value: Int) = dp(value)
}

typealias DimenUtils = SizeUtils
typealias DensityUtil = SizeUtils
typealias DimensionUtils = SizeUtils

object GoldUtils {
    /** The gold amount a stored text stands for (0 if it is none). */
    @JvmStatic fun toGold(s: String?) = s?.toDoubleOrNull()?.toInt() ?: 0
}

object LogUtil {
    @JvmStatic fun d(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun e(tag: String, msg: String?) { Log.e(tag, msg.toString()) }
}

/** A click listener that drops taps coming within 500 ms of the last one it passed on. */
fun View.setSingleClickListener(block: (View) -> Unit) {
    var last = -500L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            block(it)
        }
    }
}
