/*
 * Shows a withdrawal-success dialog with an icon chosen by pay type, the withdrawn amount, and an
 * optional ad. The submit button has two steps. While the reminder is off and the result asks for
 * a calendar reminder, the first click turns the sign-in reminder on. Otherwise it finishes. The
 * checked flag is shared between onCreate, the button label and the click handler. Both ways of
 * finishing invoke the callback with 0 and then dismiss.
 */
package com.garrilix.walk.dialogk

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.app.BaseApplication
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.walk.R
import com.garrilix.walk.utils.ReminderSettings
import unnamed.UnaryCallback

@SuppressLint("ViewConstructor")
class KNewTxSuccessDialog(
    private val activity: Activity,
    private val dataBean: WithdrawResult,
    private val callback: UnaryCallback<Int, Unit>
) : BaseCenterPopup(activity) {
    override fun getImplLayoutId() = R.layout.dialog_tx_success_new_k

    private var checked = false

    /**
     * onCreate replaces this value with the stored reminder setting, so only calls made after
     * creation take effect, and they change the click behavior but not the current label.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    override fun onCreate() {
        super.onCreate()
        loadAd()
        checked = ReminderSettings.isEnabled(activity)
        findViewById<ImageView?>(R.id.topIv)?.run {
            // A payType of 2 selects the blue icon; any other value falls back to the other top
            // icon.
            if (dataBean.payType == 2) {
                setImageResource(R.mipmap.tx_icon_zfb_blue)
            } else {
                setImageResource(R.mipmap.dialog_icon_wechat_top)
            }
        }
        findViewById<TextView?>(R.id.titleTv)?.run {
            setText("提现已到账")
        }
        findViewById<TextView?>(R.id.desTv)?.run {
            setText("详情可在提现明细中查看")
        }
        findViewById<TextView?>(R.id.moneyTv)?.run {
            setText("+${dataBean.money}")
        }
        findViewById<TextView?>(R.id.submitBtnTv)?.run {
            // The label reads "keep earning" when no reminder step is needed; otherwise it offers
            // to remind the user to sign in tomorrow.
            setText(
                if (checked || !dataBean.isShowCalendarRemind()) "继续赚钱"
                else "提醒我明日签到"
            )
            setOnClickListener {
                onSubmitClick(this, it)
            }
        }
        findViewById<ImageView?>(R.id.close_btn)?.run {
            setOnClickListener {
                onConfirmClick(it)
            }
        }
    }

    private fun loadAd() {
        // The ad is placed only when the app is not ad-free and the container exists.
        if (!BaseApplication.instance.isAdFree()) {
            findViewById<FrameLayout?>(R.id.adContainerFly)?.let {
                showAd(it, BottomADParam(true, "提现成功弹窗", ""))
            }
        }
    }

    private fun onSubmitClick(submitTv: TextView, view: View) {
        // On the reminder step the dialog stays open and the label switches, so the next click
        // takes the else branch, invokes the callback and dismisses.
        if (!checked && dataBean.isShowCalendarRemind()) {
            ReminderSettings().putBoolean(ReminderSettings.SIGN_IN, activity, true)
            checked = true
            submitTv.setText("继续赚钱")
        } else {
            callback.invoke(0)
            dismiss()
        }
    }

    private fun onConfirmClick(view: View) {
        // The close button finishes the same way as the second submit click, with no reminder
        // step.
        callback.invoke(0)
        dismiss()
    }
}
