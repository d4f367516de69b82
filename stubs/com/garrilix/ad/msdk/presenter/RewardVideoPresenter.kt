// Stand-in for the ad SDK's reward video behind the app's RewardVideoPresenter (not served): no
// video plays; a placeholder note shows and the "video" ends at once, which posts
// UserWalletWithdrawEvent for the position given to setRewardInfo.
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.garrilix.common.event.UserWalletWithdrawEvent
import org.greenrobot.eventbus.EventBus

class RewardVideoPresenter private constructor() {
    private var position = 0
    private var listener: (() -> Unit)? = null

    fun setRewardInfo(position: Int, extra: String, userId: String) {
        this.position = position
    }

    /** Called when the video ends (null: none). */
    fun setRewardListener(listener: (() -> Unit)?) {
        this.listener = listener
    }

    fun showRewardVideo(code: Int, activity: Activity?) {
        activity?.let { Toast.makeText(it, "广告", Toast.LENGTH_SHORT).show() }
        val ended = position
        Handler(Looper.getMainLooper()).post {
            listener?.invoke()
            EventBus.getDefault().post(UserWalletWithdrawEvent(ended))
        }
    }

    companion object {
        private val instance = RewardVideoPresenter()

        @JvmStatic
        fun getInstance(activity: Activity?) = instance
    }
}
