/*
 * Builds NewHomeStepView with the presenter and itself as listener, points the presenter at that
 * view, and uses the view's root as its content. As the HomeStepListener, it opens the answer or
 * tool fragment or the red-envelope page on taps and shows gold as toasts. A withdraw result opens
 * a popup that reloads the home data through its callback, and gold updates are stored and then
 * broadcast.
 */
package com.garrilix.walk.home.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bramelix.zsjbt.tool.ui.fragment.ToolMainStepFragment
import com.garrilix.answer.mvvm.ui.fragment.AnswerHomeFragment
import com.garrilix.common.bean.walk.GoldUpdateEvent
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.utils.ToastUtils
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.dialogk.KNewTxSuccessDialog
import com.garrilix.walk.home.presenter.HomeStepPresenter
import com.garrilix.walk.home.view.NewHomeStepView
import com.garrilix.walk.plays.activity.CashRedEnvelopeActivity
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import unnamed.HomeStepListener
import unnamed.PrefsStore

/** The app's start: the home step page, whose taps open the other parts. */
class HomeActivity : AppCompatActivity(), HomeStepListener {
    /** The home's server calls; the home list's rows reach it through their activity. */
    val presenter = HomeStepPresenter(this)
    private lateinit var homeView: NewHomeStepView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeView = NewHomeStepView(this, presenter, this)
        // The presenter gets its view before the view's onCreate runs. It loses it before the
        // view's onDestroy, so answers arriving after destruction reach no view.
        presenter.view = homeView
        homeView.onCreate(savedInstanceState)
        setContentView(homeView.getRootView())
    }

    override fun onResume() {
        super.onResume()
        homeView.reloadIfFailed()
    }

    override fun onDestroy() {
        // Cleared first, because the presenter's worker threads may still post answers after the
        // page is gone.
        presenter.view = null
        homeView.onDestroy()
        super.onDestroy()
    }

    override fun onThousandsPassClick() = BaseReplaceFragmentActivity.start(AnswerHomeFragment(), this)

    override fun onToolClick() = BaseReplaceFragmentActivity.start(ToolMainStepFragment(), this)

    override fun onFloatingWidgetClick() = startActivity(Intent(this, CashRedEnvelopeActivity::class.java))

    /**
     * Falls back to 0 when the user info or its data is null.
     */
    override fun onForward() = ToastUtils.showToast("我的金币：${homeView.getUserInfo()?.data?.gold ?: 0}")

    override fun showGoldDialog(gold: Int, fromSign: Boolean) =
        ToastUtils.showToast((if (fromSign) "签到" else "") + "获得${gold}金币")

    override fun showWithdrawInfo(info: HomeWithdrawMoneyInfo) {
        // Back and outside taps cannot dismiss this popup; the lambda handed to the dialog reloads
        // the home data.
        XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(KNewTxSuccessDialog(this, info) { homeView.reloadHomeData() }).show()
    }

    override fun updateGold(gold: String) {
        // Stored before the event is posted, so listeners reading KEY_USER_GOLD see the new value.
        PrefsStore.putString("KEY_USER_GOLD", gold)
        EventBus.getDefault().post(GoldUpdateEvent())
    }

    override fun requestStep() = homeView.startStepTimer()

    companion object {
        /** The home data's state: 1 once loaded, 0 after a failed load. */
        var dataState = 0
    }
}
