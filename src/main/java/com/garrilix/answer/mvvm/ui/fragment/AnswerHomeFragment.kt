/*
 * Drives the home screen of the answer game. When the page first becomes visible it asks
 * AnswerHomeViewModel for home data. Each homeLiveData emission is stored in homeResult and drawn
 * by renderHomeResult, which switches the layout on bmCgStatus 1 to 4, starts countdown timers,
 * and may request sign-in and rolling info. Timers, dialog callbacks and view-model observers all
 * come back through refreshHomeData, so most actions end in a new home request and a full
 * re-render. Popups are built lazily and cached in fields, while the coin, red-packet and bubble
 * animation managers are tied to one view and cleared in onDestroyView.
 */
package com.garrilix.answer.mvvm.ui.fragment

import android.animation.Animator
import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.garrilix.answer.R
import com.garrilix.answer.anim.AnimManager
import com.garrilix.answer.databinding.FramentAnswerHomeBinding
import com.garrilix.answer.databinding.ItemRollingInfoBinding
import com.garrilix.answer.fragment.AnswerIdiomNewFragment
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.activity.WebActivity
import com.garrilix.answer.mvvm.ui.dialog.AnswerHomeSignInDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerResultDialog
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.GameTaskDialog
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog
import com.garrilix.answer.mvvm.ui.dialog.RankDialog
import com.garrilix.answer.mvvm.ui.dialog.SecurityVerificationDialog
import com.garrilix.answer.mvvm.ui.dialog.SelectWithdrawWayDialog
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.app.TrackConstants
import com.garrilix.common.app.sharedViewModel
import com.garrilix.common.bean.qcjb.AnswerHomeBean
import com.garrilix.common.bean.qcjb.AnswerRollingBean
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.Refreshable
import com.garrilix.common.network.Result
import com.garrilix.common.network.Status
import com.garrilix.common.utils.NetUtils
import com.garrilix.common.utils.ScreenUtils
import com.garrilix.common.utils.ali.AliAuthHelper
import com.garrilix.common.utils.formatCgTime
import com.garrilix.common.utils.formatLiveTime
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.frament_answer_home.iv_start_up
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.ClickUtils
import unnamed.DelayUtils
import unnamed.DimenUtils
import unnamed.MusicHelper
import unnamed.PrefsStore
import unnamed.StatusBarHelper
import unnamed.TrackHelper
import unnamed.ViewPaddingHelper

/**
 * Through Refreshable, an outside caller can ask for a reload with onRefreshRequested, which does
 * nothing unless NetUtils.ensureLogin passes.
 */
class AnswerHomeFragment : BaseVmDbFragment<AnswerHomeViewModel, FramentAnswerHomeBinding>(), Refreshable {

    private var sideAnimManager: AnimManager? = null
    private var redAnimManager: AnimManager? = null
    /**
     * Copied from cgingInfo.sjjsb_time only when bmCgStatus is 2. After that, the live timer
     * lowers it by one on each tick while it stays above zero.
     */
    private var sjjsbTime = 0
    private var rankPopup: BasePopupView? = null
    private var bubbleAnimManager: AnimManager? = null
    private var gameTaskPopup: BasePopupView? = null
    private var limitedActivityPopup: BasePopupView? = null
    private var rotateAnimator: Animator? = null
    private var cgTimer: CountDownTimer? = null
    private var cgadoptTimer: CountDownTimer? = null
    /**
     * Set only when the first successful render shows the limited-activity dialog instead of
     * asking for sign-in info. The dialog's onConfirm clears it.
     */
    private var needsRefreshAfterLimited = false
    private var signInPopup: BasePopupView? = null
    /**
     * Holds the live timer's remaining milliseconds, updated on every tick. It starts from the
     * value passed to startLiveTimer.
     */
    private var liveCountDownMillis = 0L
    /**
     * Set before leaving for another screen (wallet, AnswerQYActivity, AnswerIdiomNewFragment), so
     * that the next onResume sends one home request and then clears the flag.
     */
    private var refreshOnResume = false
    private var energyOverPopup: BasePopupView? = null
    private var withdrawWayPopup: BasePopupView? = null
    private var liveTimer: CountDownTimer? = null
    private var securityPopup: BasePopupView? = null
    /**
     * Guards the one-time sign-in or limited-dialog step in renderHomeResult. onCreateView never
     * resets it, so the step stays done even when the view is recreated.
     */
    private var hasRequestedRefresh = false
    /**
     * Reset to false in onCreateView. onPageReady sends the initial home request only while it is
     * false, which gives one initial request per view.
     */
    private var viewReady = false
    /**
     * True from onCreateView until the end of the first onResume. onResume and setUserVisibleHint
     * both branch on it to tell the first appearance from later ones.
     */
    private var firstVisible = true
    /**
     * The latest data from homeLiveData, replaced on every emission, including with null. Most
     * rendering and click code reads this field rather than the Result it came from.
     */
    private var homeResult: AnswerHomeBean.Result? = null

    /**
     * Lets renderHomeResult start the music on the first rendered emission of each view.
     */
    private var firstLoad = true

    /**
     * resumeSideAnim checks isInvalid when the post runs, so a delayed start that fires after the
     * view is gone does nothing.
     */
    private fun scheduleSideResume(delayMillis: Long) {
        DelayUtils.postDelayed({ resumeSideAnim() }, delayMillis)
    }

    private fun scheduleRedResume(delayMillis: Long) {
        DelayUtils.postDelayed({ resumeRedAnim() }, delayMillis)
    }

    /**
     * The manager is built once per view and stays bound to its first target. start() is re-issued
     * at 100, 200, 300 and 400 ms, and each attempt is skipped once the fragment is invalid.
     */
    private fun playRedAnim(targetView: View?) {
        if (isInvalid() || targetView == null) return
        if (activity == null) return
        if (redAnimManager == null) {
            redAnimManager = AnimManager.Builder().apply {
                this.activity = this@AnswerHomeFragment.activity!!
                module = AnimManager.AnimModule.SMALL
                target = targetView
                container = mDatabind.includeHomeTopBar.ivRedPacket
                listener = object : AnimManager.Listener {
                    override fun onStart(animManager: AnimManager) = Unit
                    override fun onFinish(animManager: AnimManager) {
                        // After the red-packet animation finishes, pauseAllAnims runs 2 s later
                        // and stops all three managers, not just this one.
                        DelayUtils.postDelayed({ pauseAllAnims() }, 2000L)
                    }
                }
                imageUrl = "red"
                duration = 1000L
            }.build()
        }
        resumeRedAnim()
        scheduleRedResume(100L)
        scheduleRedResume(200L)
        scheduleRedResume(300L)
        scheduleRedResume(400L)
    }

    private fun resumeRedAnim() {
        if (isInvalid()) return
        redAnimManager?.start()
    }

    /**
     * The manager is built once per view, with the first target and its listener. Later calls reuse
     * it and ignore a new target. Nothing happens unless logged in.
     */
    private fun playBubbleAnim(targetView: View?) {
        if (!NetUtils.isLoggedIn() || targetView == null) return
        if (activity == null) return
        if (bubbleAnimManager == null) {
            bubbleAnimManager = AnimManager.Builder().apply {
                this.activity = this@AnswerHomeFragment.activity!!
                duration = 600L
                module = AnimManager.AnimModule.SMALL
                target = targetView
                container = mDatabind.viewBubble
                listener = object : AnimManager.Listener {
                    override fun onStart(animManager: AnimManager) = Unit
                    override fun onFinish(animManager: AnimManager) {
                        // The bubble animation ends in navigation. If bmCgStatus is 2, or lives is
                        // above zero, it opens a game screen and sets refreshOnResume so that
                        // returning reloads the data. Otherwise it shows the energy-over dialog.
                        // For example, status 3 with 0 lives shows the dialog, and status 3 with 2
                        // lives opens AnswerIdiomNewFragment.
                        bubbleAnimManager?.stop()
                        if (homeResult?.bmCgStatus == 2 ||
                            (homeResult?.live?.lives ?: 0) > 0
                        ) {
                            refreshOnResume = true
                            if (homeResult?.bmCgStatus == 2) {
                                TrackHelper.instance()
                                    .trackEvent(TrackConstants.CATEGORY, "cgpg_qycganswer_ready")
                            }
                            if (homeResult?.bmCgStatus == 2) {
                                // Status 2 goes to AnswerQYActivity. Any other status with lives
                                // left goes to the fragment below.
                                startActivity(Intent(this@AnswerHomeFragment.activity, AnswerQYActivity::class.java))
                            } else {
                                BaseReplaceFragmentActivity.start(
                                    AnswerIdiomNewFragment(),
                                    this@AnswerHomeFragment.activity
                                )
                            }
                        } else {
                            showEnergyOverDialog()
                        }
                    }
                }
                imageUrl = "animImgUrl"
            }.build()
        }
        bubbleAnimManager?.start()
    }

    /**
     * Works like playRedAnim: the manager is built once per view and start() is re-issued at 0,
     * 100, 200, 300 and 400 ms. The difference is that the animation lands on the coin icon in the
     * top bar.
     */
    private fun playSideAnim(targetView: View?) {
        if (isInvalid() || targetView == null) return
        if (activity == null) return
        if (sideAnimManager == null) {
            sideAnimManager = AnimManager.Builder().apply {
                this.activity = this@AnswerHomeFragment.activity!!
                module = AnimManager.AnimModule.SMALL
                target = targetView
                container = mDatabind.includeHomeTopBar.ivCoin
                listener = object : AnimManager.Listener {
                    override fun onStart(animManager: AnimManager) = Unit
                    override fun onFinish(animManager: AnimManager) {
                        DelayUtils.postDelayed({ pauseAllAnims() }, 2000L)
                    }
                }
                imageUrl = ""
                duration = 1000L
            }.build()
        }
        resumeSideAnim()
        scheduleSideResume(100L)
        scheduleSideResume(200L)
        scheduleSideResume(300L)
        scheduleSideResume(400L)
    }

    private fun resumeSideAnim() {
        if (isInvalid()) return
        sideAnimManager?.start()
    }

    /**
     * Managers that are null are skipped, so the delayed calls from the finish listeners do
     * nothing once onDestroyView has cleared the managers.
     */
    private fun pauseAllAnims() {
        redAnimManager?.stop()
        bubbleAnimManager?.stop()
        sideAnimManager?.stop()
    }

    override fun layoutId(): Int = R.layout.frament_answer_home

    override fun initData() {
        // The layout calls RankingClickHandler.onClick through this proxy, and the fragment
        // variable gives the layout's bindings a reference to this fragment.
        mDatabind.setClickProxy(RankingClickHandler())
        mDatabind.fragment = this
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.includeBg.root.setBackgroundColor(Color.WHITE)
        setupStatusBar()
        // The music preference defaults to true, so the open icon shows until the user turns the
        // music off.
        mDatabind.includeHomeTopBar.ivMusic.setImageResource(
            if (PrefsStore.getBoolean("KEY_OPEN_ANSWER_MUSIC", true)) {
                R.mipmap.icon_open_vioce
            } else {
                R.mipmap.icon_close_vioce
            }
        )
        initEvents()
        initRotateAnimator()
    }

    private fun setupStatusBar() {
        StatusBarHelper.setStatusBarTransparent(activity)
        ViewPaddingHelper.setPaddingTop(mDatabind.flStatusBar, StatusBarHelper.getStatusBarHeight(activity))
    }

    private fun initEvents() {
        // Flips the stored music preference. updateMusicIcon then plays or pauses the music as
        // well as swapping the icon.
        ClickUtils.setOnClick(mDatabind.includeHomeTopBar.ivSwitchBg, onClick = {
            val shouldOpen = !PrefsStore.getBoolean("KEY_OPEN_ANSWER_MUSIC", true)
            PrefsStore.putBoolean("KEY_OPEN_ANSWER_MUSIC", shouldOpen)
            updateMusicIcon(shouldOpen)
        })
        // A null or empty rules link shows a toast instead of opening WebActivity. onRuleClick in
        // the limited-activity dialog follows the same rule.
        ClickUtils.setOnClick(mDatabind.includeHomeTopBar.stvRule, onClick = {
            val url = homeResult?.ctivity_rules_link
            if (!TextUtils.isEmpty(url)) {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtras(bundleOf(
                    "web_url" to url,
                    "web_titlebar_bg_is_alpha" to true
                ))
                startActivity(intent)
            } else {
                ToastHelper.show("暂无链接")
            }
        })

        mDatabind.ivStartUp.setOnClickListener { onStartUpClick() }
        // The homeLiveData observer normally clears the spinner. The 4 s post clears it anyway if
        // no emission arrives, and skips the view once the fragment is invalid.
        mDatabind.swipeRefresh.setOnRefreshListener {
            mDatabind.root.postDelayed({
                if (!isInvalid()) {
                    mDatabind.swipeRefresh.isRefreshing = false
                }
            }, 4000L)
            refreshHomeData()
        }

        // refreshOnResume makes the return from the wallet screen reload the home data.
        ClickUtils.setOnClick(mDatabind.includeHomeTopBar.toTxIv, onClick = {
            refreshOnResume = true
            TrackHelper.instance().trackEvent(TrackConstants.CATEGORY, "cgpg_cashenter_click")
            BaseReplaceFragmentActivity.start(UserWalletFragment(), activity)
        })
        // Type 0 opens the result dialog with the action that calls onCgClick. Type 1 is used when
        // qyResult reports status 5.
        ClickUtils.setOnClick(mDatabind.lavUnWithdraw, onClick = {
            TrackHelper.instance().trackEvent(TrackConstants.CATEGORY, "qytxpopup_show")
            showChallengeResultDialog(0)
        })
        // The first tap stores the guide flag and hides the lookup hint. After that,
        // updateTaskViews no longer shows the hint.
        ClickUtils.setOnClick(mDatabind.lavTask, onClick = {
            if (!PrefsStore.getBoolean("KEY_ANSWER_TASK_GUIDE", false)) {
                PrefsStore.putBoolean("KEY_ANSWER_TASK_GUIDE", true)
                mDatabind.lavTaskLookup.gone()
            }
            TrackHelper.instance().trackEvent(TrackConstants.CATEGORY, "cgpg_task_click")
            showGameTaskDialog()
        })
    }

    /**
     * Loaded once per initView and targeted at the tip text. Only toggleThousandsTip starts,
     * resumes or pauses it, and onDestroyView cancels it.
     */
    private fun initRotateAnimator() {
        rotateAnimator = AnimatorInflater.loadAnimator(
            context,
            R.animator.repeat_infinite_rotate_y_10_dp
        )
        rotateAnimator?.setTarget(mDatabind.tvThousandsYuanTip)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These three flags restart for each new view, so a recreated view sends its initial
        // request and restarts the music again. hasRequestedRefresh is left as it was.
        viewReady = false
        firstVisible = true
        firstLoad = true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Each timer's tick writes into mDatabind views, so all three are cancelled before the binding
     * is released, and so is the tip's endless rotation. The animation managers hold this view's
     * targets, so the next view builds its own.
     */
    override fun onDestroyView() {
        cancelCgTimer()
        cancelLiveTimer()
        cancelCgadoptTimer()
        rotateAnimator?.cancel()
        sideAnimManager = null
        redAnimManager = null
        bubbleAnimManager = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Page-end tracking and the music pause happen only after home data has arrived at least
        // once.
        if (homeResult != null) {
            TrackHelper.instance().trackPageEnd(null, "cghomepage_view")
            MusicHelper.pauseMusic()
        }
    }

    override fun onResume() {
        super.onResume()
        // Applies only to resumes after the first one: if the page is visible and has data, it
        // restarts the music and the flipper.
        if (!firstVisible && userVisibleHint && homeResult != null) {
            MusicHelper.playMusic()
            if (!mDatabind.vfRollingInfo.isFlipping) {
                mDatabind.vfRollingInfo.startFlipping()
            }
        }
        // The first resume while visible runs onPageReady, which sends the initial home request.
        // firstVisible is cleared afterwards, so later resumes skip this branch.
        if (userVisibleHint && firstVisible) {
            onPageReady()
        }
        if (firstVisible) {
            firstVisible = false
        }
        // Consumes the flag set before opening another screen. The request goes out before the
        // flag is cleared.
        if (refreshOnResume) {
            refreshHomeData()
            refreshOnResume = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the page becomes visible after the first resume, it reapplies the music state from
        // the preference and runs onPageReady. Every other call pauses the music, dismisses the
        // limited-activity and sign-in popups and ends page tracking. That includes calls made
        // while firstVisible is still true.
        if (!firstVisible && isVisibleToUser) {
            if (homeResult != null) {
                updateMusicIcon(PrefsStore.getBoolean("KEY_OPEN_ANSWER_MUSIC", true))
            }
            onPageReady()
        } else {
            MusicHelper.pauseMusic()
            limitedActivityPopup?.dismiss()
            signInPopup?.dismiss()
            TrackHelper.instance().trackPageEnd(null, "cghomepage_view")
        }
    }

    private fun updateMusicIcon(isOpen: Boolean) {
        if (isOpen) {
            MusicHelper.playMusic()
            mDatabind.includeHomeTopBar.ivMusic.setImageResource(R.mipmap.icon_open_vioce)
        } else {
            MusicHelper.pauseMusic()
            mDatabind.includeHomeTopBar.ivMusic.setImageResource(R.mipmap.icon_close_vioce)
        }
    }

    /**
     * Page tracking starts on every call. The home request is sent only once per view, and the
     * rest waits until homeResult has arrived.
     */
    private fun onPageReady() {
        TrackHelper.instance().trackPageStart(null, "cghomepage_view")
        TrackHelper.instance().trackEvent(TrackConstants.CATEGORY, "cgpg_ready")
        if (!viewReady) {
            refreshHomeData()
            viewReady = true
        }
        if (homeResult == null) return
        if (!mDatabind.vfRollingInfo.isFlipping) {
            mDatabind.vfRollingInfo.startFlipping()
        }
        // With bmCgStatus 1, each time the page becomes ready the limited-activity dialog pops up
        // again.
        showCgTaskPopupIfNeeded()
        MusicHelper.playMusic()
    }

    override fun onRefreshRequested() {
        if (!NetUtils.ensureLogin()) return
        refreshHomeData()
    }

    /**
     * Public so it can be called from outside the fragment's own listeners. Status 1 shows the
     * limited-activity dialog; any other status, including no data, plays the bubble animation,
     * whose finish decides where to navigate.
     */
    fun onTaskClick() {
        if (showCgTaskPopupIfNeeded()) return
        playBubbleAnim(mDatabind.includeHomeTopBar.ivCoin)
    }

    private fun onStartUpClick() {
        // Without a valid login the start button does nothing.
        if (!NetUtils.isLoginValid()) return
        onTaskClick()
    }

    private fun refreshHomeData() {
        mViewModel.requestHomeData()
    }

    private fun showCgTaskPopupIfNeeded(): Boolean {
        // Returns true only when homeResult exists and bmCgStatus is exactly 1, after showing the
        // dialog. Returns false when there is no data.
        val bmCgStatus = homeResult?.bmCgStatus ?: return false
        if (bmCgStatus == 1) {
            TrackHelper.instance().trackEvent(TrackConstants.CATEGORY, "cgpg_qycgpopup_show")
            showLimitedActivityDialog()
            return true
        }
        return false
    }

    @SuppressLint("SetTextI18n")
    private fun renderHomeResult(result: Result<AnswerHomeBean.Result>?) {
        // homeResult has just been set from result.data by the observer, so an emission without
        // data stops here. The music starts before the status check, so the first emission that
        // carries data starts it even when its status is not SUCCESS.
        if (isInvalid() || homeResult == null) return
        if (firstLoad) {
            MusicHelper.playMusic()
            firstLoad = false
        }
        if (result?.status != Status.SUCCESS) return
        // This runs once per fragment instance. If the limited-activity dialog is shown,
        // requestSignInInfo is deferred until the dialog's onConfirm, and needsRefreshAfterLimited
        // carries that to it.
        if (!hasRequestedRefresh) {
            if (!showCgTaskPopupIfNeeded()) {
                mViewModel.requestSignInInfo()
            } else {
                needsRefreshAfterLimited = true
            }
            hasRequestedRefresh = true
        }
        updateTaskViews()
        // Statuses 3 and 4 hide the rolling-info flipper. Every other status requests rolling info
        // and shows the flipper, which bindRollingInfo fills.
        if (homeResult?.bmCgStatus == 3) {
            mDatabind.vfRollingInfo.gone()
        } else {
            if (homeResult?.bmCgStatus == 4) {
                mDatabind.vfRollingInfo.gone()
            } else {
                mViewModel.requestRollingInfo()
                mDatabind.vfRollingInfo.visible()
            }
        }
        // A remainingTime of -1 triggers requestRefreshCg. A null cgingInfo or remainingTime
        // counts as 0 and triggers nothing.
        if ((homeResult?.cgingInfo?.remainingTime ?: 0) == -1) {
            mViewModel.requestRefreshCg()
        }
        val lives = homeResult?.live?.lives
        val nextLiveTime = homeResult?.live?.next_live_time
        val sjjsbTimeValue = homeResult?.cgingInfo?.sjjsb_time
        with(mDatabind.includeHomeTopBar) {
            tvLives.text = lives.toString()
            tvWithdrawLimit.text = "¥" + homeResult?.withdrawalLimit
            // next_live_time is in seconds. A value of -1 shows the fixed text instead of a
            // countdown.
            tvNextLive.text = if (nextLiveTime == -1) "已满" else formatLiveTime(nextLiveTime?.toLong())
            if (homeResult?.bmCgStatus == 2) {
                // sjjsb_time is read only in status 2. In other statuses llSjjsb and sjjsbTime
                // keep whatever the last status-2 render set.
                llSjjsb.visibility = if ((sjjsbTimeValue ?: 0) > 0) View.VISIBLE else View.GONE
                sjjsbTime = sjjsbTimeValue ?: 0
            }
        }
        // A positive next_live_time in seconds becomes milliseconds, for example 90 gives 90000
        // ms. Any value of -1, 0 or null stops the running live timer instead.
        if (nextLiveTime != -1 && (nextLiveTime ?: 0) > 0) {
            startLiveTimer(nextLiveTime?.times(1000L) ?: 0L, (sjjsbTimeValue ?: 0) > 0)
        } else {
            cancelLiveTimer()
        }
        // cgadopt is in seconds. A positive value shows gpNoWithdraw and starts a timer that
        // reloads the data when it ends. A zero value only hides the group.
        val cgadoptValue = homeResult?.cgadopt ?: 0
        mDatabind.gpNoWithdraw.visibility = if (cgadoptValue > 0) View.VISIBLE else View.GONE
        if (cgadoptValue > 0) {
            startCgadoptTimer(cgadoptValue * 1000L)
        }
        // Statuses 1, 3 and 4 share the start-button layout: a 36 dp top margin, the start image,
        // the progress bar hidden and the notice text shown. Status 2 changes the bottom margin
        // instead.
        if (homeResult?.bmCgStatus == 3 ||
            homeResult?.bmCgStatus == 4 ||
            homeResult?.bmCgStatus == 1
        ) {
            val layoutParams = iv_start_up.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = DimenUtils.dp(36)
            iv_start_up.layoutParams = layoutParams
            mDatabind.ivStartUp.setImageResource(R.mipmap.btn_start_up)
            mDatabind.includePassProgressBar.root.gone()
            mDatabind.tvNoticeInfo.visible()
        }
        // Status 1 shows the rotating tip with a fixed notice. Status 2 shows the progress panel.
        // Statuses 3 and 4 hide the tip and describe the withdraw rule. Other values leave the
        // texts unchanged.
        when (homeResult?.bmCgStatus) {
            1 -> {
                toggleThousandsTip(true)
                mDatabind.tvNoticeInfo.text = Html.fromHtml(
                    "报名闯关，最高可得<font color='#F0393A'>1000元</font>",
                    0
                )
            }
            2 -> {
                val layoutParams = iv_start_up.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.bottomMargin = DimenUtils.dp(25)
                iv_start_up.layoutParams = layoutParams
                toggleThousandsTip(true)
                mDatabind.ivStartUp.setImageResource(R.mipmap.btn_continue_pass)
                mDatabind.includePassProgressBar.root.visible()
                mDatabind.tvNoticeInfo.gone()
                val cgingInfo = homeResult?.cgingInfo
                with(mDatabind.includePassProgressBar) {
                    // The bar and the text both use cgNum; the text shows it out of 1000, so for
                    // example 250 shows as 250/1000.
                    progressBar.progress = cgingInfo?.cgNum ?: 0
                    tvRemainingTime.text = Html.fromHtml(
                        "剩余时间:<font color='#F0393A'>" +
                            formatCgTime(cgingInfo?.remainingTime?.toLong()) +
                            "</font>",
                        0
                    )
                    tvCgNum.text = cgingInfo?.cgNum.toString() + "/1000"
                    // Each render restarts the countdown from the new remainingTime, because
                    // startCgTimer cancels the previous timer first.
                    if ((cgingInfo?.remainingTime ?: 0) > 0) {
                        startCgTimer((cgingInfo?.remainingTime ?: 0) * 1000L)
                    }
                    tvPassedCount.text = Html.fromHtml(
                        "已闯:<font color='#F0393A'>${cgingInfo?.cgNum}关</font>",
                        0
                    )
                }
            }
            3 -> {
                toggleThousandsTip(false)
                val drawRule = homeResult?.drawRule
                // When drawRule.money is above zero, the notice names the levels still to pass
                // (num) and the amount (money). Otherwise, including when there is no drawRule, it
                // falls back to routine_money.
                mDatabind.tvNoticeInfo.text = if ((drawRule?.money ?: 0) > 0) {
                    Html.fromHtml(
                        "再闯<font color='#F0393A'>${drawRule?.num}关，</font>可提现<font color='#F0393A'>${drawRule?.money}元</font>",
                        0
                    )
                } else {
                    Html.fromHtml(
                        "再赚<font color='#F0393A'>${drawRule?.routine_money}</font>元，即可提现",
                        0
                    )
                }
            }
            4 -> {
                toggleThousandsTip(false)
                val drawRule = homeResult?.drawRule
                mDatabind.tvNoticeInfo.text = Html.fromHtml(
                    "再赚<font color='#F0393A'>${drawRule?.routine_money}</font>元，即可提现",
                    0
                )
            }
            else -> Unit
        }
    }

    /**
     * Hiding the tip pauses the animator rather than cancelling it, so showing the tip again
     * resumes the rotation instead of restarting it.
     */
    private fun toggleThousandsTip(show: Boolean) {
        if (show) {
            mDatabind.tvThousandsYuanTip.visible()
            if (rotateAnimator?.isRunning != true) {
                rotateAnimator?.start()
            }
            // A tip hidden earlier left the animator paused, which still counts as running.
            rotateAnimator?.resume()
        } else {
            mDatabind.tvThousandsYuanTip.gone()
            if (rotateAnimator?.isRunning == true) {
                rotateAnimator?.pause()
            }
        }
    }

    /**
     * The lookup hint shows until the task-guide flag is stored. When is_task_tip is true, the
     * take-award view replaces it whatever the flag is.
     */
    private fun updateTaskViews() {
        if (isInvalid()) return
        if (!PrefsStore.getBoolean("KEY_ANSWER_TASK_GUIDE", false)) {
            mDatabind.lavTaskLookup.visible()
        }
        if (homeResult?.is_task_tip == true) {
            mDatabind.lavTaskTakeAward.visible()
            mDatabind.lavTaskLookup.gone()
        } else {
            mDatabind.lavTaskTakeAward.gone()
        }
    }

    /**
     * Only one live timer runs at a time because the old one is cancelled first. Each tick shows
     * the whole seconds left, and when the timer finishes it reloads the home data, whose
     * next_live_time may start a new timer.
     */
    private fun startLiveTimer(millis: Long, hasSjjsb: Boolean) {
        cancelLiveTimer()
        liveCountDownMillis = millis
        liveTimer = object : CountDownTimer(millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                liveCountDownMillis = millisUntilFinished
                mDatabind.includeHomeTopBar.tvNextLive.text = formatLiveTime(millisUntilFinished / 1000)
                // hasSjjsb is fixed when the timer starts. Turning it on or off needs a new
                // startLiveTimer call.
                if (hasSjjsb && sjjsbTime > 0) {
                    sjjsbTime--
                }
            }

            override fun onFinish() {
                cancelLiveTimer()
                refreshHomeData()
            }
        }
        liveTimer?.start()
    }

    private fun cancelLiveTimer() {
        liveTimer?.cancel()
    }

    /**
     * Ticks redraw the remaining time in whole seconds, for example 65000 ms left shows
     * formatCgTime(65). When the timer finishes it reloads the home data, which may move
     * bmCgStatus away from 2.
     */
    private fun startCgTimer(millis: Long) {
        cancelCgTimer()
        cgTimer = object : CountDownTimer(millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                mDatabind.includePassProgressBar.tvRemainingTime.text = Html.fromHtml(
                    "剩余时间:<font color='#F0393A'>" + formatCgTime(millisUntilFinished / 1000) + "</font>",
                    0
                )
            }

            override fun onFinish() {
                cancelCgTimer()
                refreshHomeData()
            }
        }
        cgTimer?.start()
    }

    private fun cancelCgTimer() {
        cgTimer?.cancel()
    }

    /**
     * This timer has no on-screen countdown. It only reloads the home data when the cgadopt time
     * runs out.
     */
    private fun startCgadoptTimer(millis: Long) {
        cancelCgadoptTimer()
        cgadoptTimer = object : CountDownTimer(millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) = Unit

            override fun onFinish() {
                cancelCgadoptTimer()
                refreshHomeData()
            }
        }
        cgadoptTimer?.start()
    }

    private fun cancelCgadoptTimer() {
        cgadoptTimer?.cancel()
    }

    /**
     * Built anew on every call and kept in limitedActivityPopup, so that setUserVisibleHint and
     * the cg-status observer can dismiss the latest one.
     */
    private fun showLimitedActivityDialog() {
        if (activity == null) return
        val builder = popupBuilder()
        builder.popupWidth(ScreenUtils.getScreenWidth(context))
        val dialog = LimitedActivityDialog(activity!!, object : LimitedActivityDialog.Listener {
            override fun onConfirm() {
                // Runs the requestSignInInfo that renderHomeResult deferred while this dialog was
                // pending.
                if (needsRefreshAfterLimited) {
                    mViewModel.requestSignInInfo()
                    needsRefreshAfterLimited = false
                }
            }

            override fun onRuleClick() {
                val url = homeResult?.ctivity_rules_link
                if (!TextUtils.isEmpty(url)) {
                    val intent = Intent(context, WebActivity::class.java)
                    intent.putExtras(bundleOf(
                        "web_url" to url,
                        "web_titlebar_bg_is_alpha" to true
                    ))
                    activity?.startActivity(intent)
                } else {
                    ToastHelper.show("暂无链接")
                }
            }

            // The action is tracked and then handed to the view model's onCgClick. The result
            // dialog's action 0 does the same.
            override fun onActionClick() {
                TrackHelper.instance().trackEvent(TrackConstants.CATEGORY, "cgpg_qycgpopup_click")
                mViewModel.onCgClick()
            }
        })
        builder.asCustom(dialog)
        limitedActivityPopup = dialog
        limitedActivityPopup?.show()
    }

    /**
     * Not cached: each call builds a dialog with the current qyResult value, which may be null,
     * and with the current visibility of gpNoWithdraw.
     */
    private fun showChallengeResultDialog(type: Int) {
        if (activity == null) return
        val builder = popupBuilder()
        val dialog = AnswerResultDialog(
            activity!!,
            type,
            mViewModel.qyResultLiveData().value,
            mDatabind.gpNoWithdraw.visibility == View.VISIBLE
        ) { action ->
            when (action) {
                0 -> mViewModel.onCgClick()
                1 -> {
                    TrackHelper.instance().trackEvent(TrackConstants.CATEGORY, "qytxpopup_click")
                    // Only an explicit false sends the user to phone verification first; null or
                    // true opens the withdraw-way dialog directly.
                    if (homeResult?.bind_phone == false) {
                        showSecurityDialog()
                    } else {
                        showWithdrawWayDialog()
                    }
                }
            }
        }
        builder.asCustom(dialog)
        dialog.show()
    }

    private fun showRankDialog() {
        if (activity == null) return
        // Built once and then reused, so the width and view-model binding from the first call stay
        // in place.
        if (rankPopup == null) {
            val builder = popupBuilder()
            builder.popupWidth(ScreenUtils.getScreenWidth(context) - DimenUtils.dp(40))
            val dialog = RankDialog(activity!!, mViewModel)
            builder.asCustom(dialog)
            rankPopup = dialog
        }
        rankPopup?.show()
    }

    private fun showSignInDialog(list: List<AnswerSignInBean.Result.Daily_gold>?) {
        if (activity == null) return
        TrackHelper.instance().trackEvent(TrackConstants.CATEGORY, "cgpg_signmoneypopup_show")
        // Cached after the first call, so only the first list passed in reaches the dialog. Later
        // calls show the same instance.
        if (signInPopup == null) {
            val builder = popupBuilder()
            builder.popupWidth(ScreenUtils.getScreenWidth(context) - DimenUtils.dp(40))
            val dialog = AnswerHomeSignInDialog(activity!!, mViewModel, list)
            builder.asCustom(dialog)
            signInPopup = dialog
        }
        signInPopup?.show()
    }

    private fun showGameTaskDialog() {
        if (activity == null) return
        if (gameTaskPopup == null) {
            // Slides up from the bottom at full width, can be dragged, and ignores the back key.
            val builder = XPopup.Builder(context)
            builder.popupAnimation(PopupAnimation.TranslateFromBottom)
            builder.dismissOnBackPressed(false)
            builder.enableDrag(true)
            builder.popupWidth(ScreenUtils.getScreenWidth(context))
            val dialog = GameTaskDialog(
                activity!!,
                mViewModel,
                {
                    TrackHelper.instance().trackEvent(
                        TrackConstants.CATEGORY,
                        "cgtasklist_cgbutton_click"
                    )
                    onTaskClick()
                },
                {
                    // Opening the wallet from the task list also sets refreshOnResume, so the data
                    // reloads on return.
                    refreshOnResume = true
                    BaseReplaceFragmentActivity.start(UserWalletFragment(), activity)
                },
                { allClaimed ->
                    refreshHomeData()
                    if (allClaimed) playRedAnim(mDatabind.ivFreeLive)
                },
                { mViewModel.requestSignInInfo() }
            )
            builder.asCustom(dialog)
            gameTaskPopup = dialog
        }
        gameTaskPopup?.show()
    }

    private fun showEnergyOverDialog() {
        if (activity == null) return
        if (energyOverPopup == null) {
            val builder = popupBuilder()
            builder.popupWidth(ScreenUtils.getScreenWidth(context) - DimenUtils.dp(40))
            // Confirming asks the view model for free lives. The takeLivesLiveData observer
            // dismisses this popup when the answer arrives.
            val dialog = EnergyOverDialog(activity!!) {
                mViewModel.takeFreeLives()
            }
            builder.asCustom(dialog)
            energyOverPopup = dialog
        }
        energyOverPopup?.show()
    }

    private fun showSecurityDialog() {
        if (activity == null) return
        if (securityPopup == null) {
            val builder = popupBuilder()
            // Opens the keyboard and moves the popup above it. The bindPhoneLiveData observer
            // closes it on success.
            builder.autoOpenSoftInput(true)
            builder.moveUpToKeyboard(true)
            val dialog = SecurityVerificationDialog(activity!!, mViewModel)
            builder.asCustom(dialog)
            securityPopup = dialog
        }
        securityPopup?.show()
    }

    private fun showWithdrawWayDialog() {
        if (activity == null) return
        if (withdrawWayPopup == null) {
            val builder = popupBuilder()
            builder.popupWidth(ScreenUtils.getScreenWidth(context) - DimenUtils.dp(40))
            val dialog = SelectWithdrawWayDialog(activity!!, mViewModel)
            builder.asCustom(dialog)
            withdrawWayPopup = dialog
        }
        withdrawWayPopup?.show()
    }

    private fun bindRollingInfo(data: AnswerRollingBean.Result) {
        // Stops and clears the flipper first, so an empty broadcast list leaves it empty and
        // stopped.
        mDatabind.vfRollingInfo.removeAllViews()
        if (mDatabind.vfRollingInfo.isFlipping) {
            mDatabind.vfRollingInfo.stopFlipping()
        }
        if (data.broadcastList != null && data.broadcastList?.isEmpty() == true) return
        val dataList = data.broadcastList
        val count = dataList?.size ?: 0
        // Two broadcast items per flipper page
        val loopCount = (if (count % 2 == 1) count / 2 + 1 else count / 2)
        repeat(loopCount) { index ->
            val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val itemParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtils.dp(8)
            }
            val firstIndex = index * 2
            // The second slot is filled only when that index exists, so an odd count leaves the
            // last page with one item.
            if (firstIndex < count) {
                val itemBinding = ItemRollingInfoBinding.inflate(layoutInflater).apply {
                    item = dataList?.get(firstIndex)
                }
                container.addView(itemBinding.root, itemParams)
            }
            val secondIndex = firstIndex + 1
            if (secondIndex < count) {
                val itemBinding = ItemRollingInfoBinding.inflate(layoutInflater).apply {
                    item = dataList?.get(secondIndex)
                }
                container.addView(itemBinding.root, itemParams)
            }
            mDatabind.vfRollingInfo.addView(container)
        }
        mDatabind.vfRollingInfo.startFlipping()
    }

    /**
     * Reached through the layout's click proxy. If ensureLogin fails, the ranking dialog is not
     * opened.
     */
    inner class RankingClickHandler {
        fun onClick() {
            if (!NetUtils.ensureLogin()) return
            TrackHelper.instance().trackEvent(TrackConstants.CATEGORY, "cgpg_rankinglist_click")
            showRankDialog()
        }
    }

    override fun createObserver() {
        // Every observer here is bound to the fragment's lifecycle. Clearing the spinner here
        // pairs with the 4 s fallback posted in the swipe listener.
        mViewModel.homeLiveData().observe(this) { result ->
            mDatabind.swipeRefresh.isRefreshing = false
            mDatabind.result = result
            // Replaced even when data is null, so an emission without data drops the old
            // homeResult and renderHomeResult then returns early.
            homeResult = result?.data
            renderHomeResult(result)
        }
        mViewModel.cgStatusLiveData().observe(this) { status ->
            if (isInvalid() || status != "1") return@observe
            limitedActivityPopup?.dismiss()
            homeResult?.bmCgStatus = 2
            refreshHomeData()
            playBubbleAnim(mDatabind.includeHomeTopBar.ivCoin)
        }
        mViewModel.signInLiveData().observe(this) { data ->
            if (isInvalid() || data == null) return@observe
            // The dialog is skipped once signed_finish is true. Otherwise it opens when no entry
            // is marked as today, or when today's entry has is_signed other than 1.
            if (data.signed_finish == true) return@observe
            val signingDay = data.daily_gold?.filter { it.is_today == true }
            if (signingDay.isNullOrEmpty() || signingDay[0].is_signed != 1) {
                showSignInDialog(data.daily_gold)
            }
        }
        mViewModel.signInResultLiveData().observe(this) { data ->
            if (isInvalid() || data == null) {
                ToastHelper.show("签到失败！")
                return@observe
            }
            signInPopup?.dismiss()
            // A successful sign-in reloads the data, scrolls back to the top and plays the
            // red-packet animation from the free-energy view.
            refreshHomeData()
            mDatabind.scrollView.smoothScrollTo(0, 0)
            playRedAnim(mDatabind.ivFreeLive)
        }
        mViewModel.rollingLiveData().observe(this) { data ->
            if (isInvalid() || data == null) return@observe
            bindRollingInfo(data)
        }
        mViewModel.qyResultLiveData().observe(this) { data ->
            if (isInvalid() || data == null) return@observe
            // bm_cg_status 2 opens the result dialog as type 0 and 5 opens it as type 1. Other
            // values show nothing.
            when (data.bm_cg_status) {
                2 -> showChallengeResultDialog(0)
                5 -> showChallengeResultDialog(1)
            }
        }
        mViewModel.alipayLiveData().observe(this) { data ->
            if (isInvalid() || data == null) return@observe
            if (activity == null) return@observe
            // auth_str from the emission is passed on. A successful authentication reloads the
            // home data, and the other callback does nothing.
            AliAuthHelper.authenticate(
                activity!!,
                data.auth_str ?: "",
                { refreshHomeData() },
                { }
            )
        }
        mViewModel.takeLivesLiveData().observe(this) { data ->
            energyOverPopup?.dismiss()
            if (data != null) {
                refreshHomeData()
                playSideAnim(mDatabind.ivFreeLive)
            }
            if (data != null) {
                ToastHelper.show("免费领能量成功")
            }
        }
        mViewModel.withdrawLiveData().observe(this) {
            if (!isInvalid()) {
                withdrawWayPopup?.dismiss()
                // A successful withdrawal hides gpNoWithdraw. That also changes the flag passed to
                // the next result dialog.
                if (it) {
                    ToastHelper.show(getString(R.string.apply_withdraw_success))
                    mDatabind.gpNoWithdraw.gone()
                }
            }
        }
        mViewModel.bindPhoneLiveData().observe(this) {
            if (it) {
                // Marks the phone as bound locally, so the next withdraw action in the result
                // dialog skips verification, and goes straight on to choosing a withdraw way.
                homeResult?.bind_phone = true
                securityPopup?.dismiss()
                showWithdrawWayDialog()
            }
        }
        sharedViewModel().loginEvent().observeInFragment(this) { success ->
            if (success == true) {
                mViewModel.requestRefreshCg()
                refreshHomeData()
            }
        }
    }
}
