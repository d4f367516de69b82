/*
 * Runs a wallet screen that loads withdrawal info, lists withdrawal rules, and takes a tapped rule
 * through a multi-step withdrawal. Data flows from UserWalletViewModel LiveData into
 * createObserver, which updates the layout and moves the flow forward. Taps, dialog callbacks,
 * EventBus events and permission results feed back into the view model. A withdrawal is two
 * requests, tracked by withdrawType, with optional gates between them: bindWx, phone verification,
 * a reward video (jlsp_num) and a captcha (is_verify_captcha). A tap must set selectedRule and
 * selectedPosition before any later step runs, and needRefresh reloads the data when the screen
 * resumes after another page.
 */
package com.garrilix.answer.mvvm.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.FragmentUserWalletBinding
import com.garrilix.answer.fragment.AnswerIdiomNewFragment
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.activity.WebActivity
import com.garrilix.answer.mvvm.ui.adapter.WithdrawTaskAdapter
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog
import com.garrilix.answer.mvvm.ui.dialog.WithdrawAccountDialog
import com.garrilix.answer.mvvm.viewmodel.UserWalletViewModel
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.decoration.LinearSpacingItemDecoration
import com.garrilix.common.event.PositionConstants
import com.garrilix.common.event.UserWalletWithdrawEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.OnRetryListener
import com.garrilix.common.network.Status
import com.garrilix.common.utils.PhoneAuthUtil
import com.garrilix.common.utils.RouterUtil
import com.garrilix.common.utils.ScreenUtil
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.core.BasePopupView
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import me.hgj.jetpackmvvm.ext.view.gone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DensityUtil
import unnamed.LogUtil
import unnamed.OnItemChildClickListener
import unnamed.PhoneStateUtil
import unnamed.StatusBarUtil
import unnamed.ViewSizeUtil
import unnamed.YiDunAuthHelper
import unnamed.clickNoRepeat
import java.util.ArrayList

class UserWalletFragment : BaseVmDbFragment<UserWalletViewModel, FragmentUserWalletBinding>(), OnRetryListener {
    companion object {
        val TAG: String = this::class.java.simpleName
    }

    /**
     * Limited-activity popup, built on first show and then reused; its rule-link listener reads
     * withdrawResult at click time, not at creation.
     */
    private var limitedActivityDialog: BasePopupView? = null
    /**
     * Latest data from answerWithdrawData and the source of balance, bind_wx, lives and bmCgStatus
     * for every later check; null until the first load returns.
     */
    private var withdrawResult: AnswerWithdrawBean.Result? = null
    /**
     * Rule whose withdrawal is in progress; only a status-button tap with withdraw_status 2 sets
     * it, and every later gate and request reads it.
     */
    private var selectedRule: AnswerWithdrawBean.Result.Rule_list? = null
    private var energyOverDialog: BasePopupView? = null
    /**
     * Withdrawal phase: false while the first request (type "1") is pending, true once it returned
     * data, so the next request sends type "2"; each new tap resets it to false.
     */
    private var withdrawType: Boolean = false
    private val withdrawTaskAdapter by lazy { WithdrawTaskAdapter() }
    private var captchaListener: CaptchaListener? = null
    /**
     * Adapter index of selectedRule, -1 until the first tap; flags cleared on selectedRule are
     * also cleared on the adapter item at this index.
     */
    private var selectedPosition = -1
    /**
     * Set before leaving for the answering pages or when a withdrawal completes; onResume reloads
     * once and clears it.
     */
    private var needRefresh = false

    /**
     * 广告SDK展示控制类
     */
    private var adPresenter: RewardVideoPresenter? = null

    /**
     * @description .显示能量不足弹窗
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showEnergyOverDialog() {
        if (activity == null) return
        // Built once and reused; width is screen width minus dp2px(40), e.g. 1080px minus 40dp in
        // pixels. Its callback asks for free lives, and the takeLivesData observer closes it.
        if (energyOverDialog == null) {
            energyOverDialog = createPopupBuilder().apply {
                popupWidth(ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(40))
            }.asCustom(EnergyOverDialog(activity!!) {
                //领取免费能量
                mViewModel.takeFreeLives()
            })
        }
        energyOverDialog?.show()
    }

    /**
     * 开始视频广告
     */
    private fun showRewardVideo() {
        // The presenter is fetched once and reused. The listener is set to null, and
        // onUserWalletWithdrawEvent filters on the same USER_WALLET_VIDEO position passed here.
        if (adPresenter == null){
            adPresenter = RewardVideoPresenter.getInstance(activity)
        }
        adPresenter?.setRewardInfo(PositionConstants.USER_WALLET_VIDEO, "", "")
        adPresenter?.setRewardListener(null)
        adPresenter?.showRewardVideo(1014,activity)
    }

    /**
     * @description .显示提现账号信息弹窗
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showWithdrawAccountDialog(money: String, title: String, tips: String) {
        if (activity == null) return
        // Unlike the other dialogs, a new one is built on every call. Confirming marks needRefresh
        // and runs navigateToNextPage, which leads to answering, the limited-activity dialog or
        // the energy dialog.
        createPopupBuilder().apply {
            popupWidth(ScreenUtil.getScreenWidth(context))
        }.asCustom(WithdrawAccountDialog(activity!!, money, title, tips) {
            needRefresh = true
            navigateToNextPage()
        }).show()
    }

    /**
     * @description .显示限时活动弹窗
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showLimitedActivityDialog() {
        // Only built while an activity exists; later calls just show the cached instance.
        if (limitedActivityDialog == null && activity != null) {
            limitedActivityDialog = createPopupBuilder().apply {
                popupWidth(ScreenUtil.getScreenWidth(context))
            }.asCustom(LimitedActivityDialog(activity!!, object : LimitedActivityDialog.OnDialogClickListener {
                override fun onJoinClick() {
                    // The join reply comes back through limitedActivityData, where "1" closes this
                    // dialog.
                    mViewModel.joinLimitedActivity()
                }

                override fun onClose() {
                }

                override fun onRuleClick() {
                    // 打开活动规则链接
                    val link = withdrawResult?.ctivity_rules_link
                    // A missing or empty ctivity_rules_link shows a toast and opens no page;
                    // otherwise WebActivity gets the link and the transparent title-bar flag.
                    if (!TextUtils.isEmpty(link)) {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtras(bundleOf(
                            "web_url" to link,
                            "web_titlebar_bg_is_alpha" to true
                        ))
                        activity?.startActivity(intent)
                    } else {
                        ToastHelper.show("暂无链接")
                    }
                }
            }))
        }
        limitedActivityDialog?.show()
    }

    /**
     * @description .易盾验证
     */
    private fun startCaptchaVerify() {
        // The flag is set before the rule checks below, so it is set even when no captcha starts
        // because selectedRule or its captcha_id is missing.
        AppConfig.setCaptchaVerifying(true)
        // 验证码的监听器
        if (captchaListener == null) {
            // Created once and reused across attempts; it reads selectedRule when the callback
            // fires, so the rule tapped last supplies captcha_id.
            captchaListener = object : CaptchaListener {
                // 关闭验证码的回调
                override fun onClose(closeType: Captcha.CloseType) {
                    // Close types are only logged; closing without passing sends nothing to the
                    // view model, so the withdrawal waits until the user taps again.
                    when {
                        closeType == Captcha.CloseType.USER_CLOSE -> {
                            // 用户关闭验证码
                            LogUtil.d(TAG,"YiDunVerify onClose 用户关闭验证码 ")
                        }

                        closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE -> {
                            // 校验通过，验证码同时自动关闭
                            LogUtil.d(TAG,"YiDunVerify onClose 校验通过，流程自动关闭 ")
                        }

                        closeType == Captcha.CloseType.TIP_CLOSE -> {
                            LogUtil.d(TAG,"YiDunVerify onClose loading关闭")
                        }
                    }

                }

                // 验证结果的回调
                override fun onValidate(
                    result: String,
                    validate: String,
                    message: String,
                ) {
                    LogUtil.d(TAG,"YiDunVerify result = $result validate = $validate msg = $message")
                    // A non-empty validate token counts as passed. The token and captcha_id (""
                    // when null) go to verifyCaptcha, answered in captchaVerifyData. An empty
                    // token goes to onCaptchaFailed.
                    if (!TextUtils.isEmpty(validate)) {
                        LogUtil.d(TAG,"YiDunVerify 验证成功 ")
                        selectedRule?.let { selectedRule ->
                            mViewModel.verifyCaptcha(validate,selectedRule.captcha_id?:"")
                        }
                    } else {
                        LogUtil.d(TAG,"YiDunVerify 验证失败 ")
                        mViewModel.onCaptchaFailed()
                    }
                }

                // 验证码加载错误的回调
                override fun onError(code: Int, msg: String) {
                    // Load errors are only logged and do not resume or cancel the withdrawal.
                    LogUtil.d(TAG,"YiDunVerify code = $code msg = $msg")
                }

                // 验证码加载成功的回调
                override fun onReady() {
                    LogUtil.d(TAG,"YiDunVerify onReady")
                }
            }
        }
        selectedRule?.let {
            if (!TextUtils.isEmpty(it.captcha_id)){
                val captchaId = selectedRule?.captcha_id
                // Popup mode only when verify_mode equals the string form of MODE_CAPTCHA; any
                // other value, null included, selects the no-sense mode.
                val isModeCaptcha = CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == selectedRule?.verify_mode
                LogUtil.d(TAG,"YiDunVerify captchaId = $captchaId isModeCaptcha = $isModeCaptcha")
                val configuration: CaptchaConfiguration = CaptchaConfiguration.Builder()
                    .captchaId(captchaId)
                    .size("small")
                    .mode(if (isModeCaptcha) { // 是否是弹出验证码
                        // 弹出验证码
                        CaptchaConfiguration.ModeType.MODE_CAPTCHA
                    } else {
                        // 无感知验证码
                        CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE
                    })
                    .listener(captchaListener)
                    .timeout(10000)
                    .debug(AppConfig.isDebug())
                    .build(activity)
                // 初始化验证码控件
                Captcha.getInstance().init(configuration).validate()
            }
        }
    }

    override fun onRetry() {
        // Reloads the same withdrawal info as pull-to-refresh and initData.
        refreshData()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun createObserver() {
        // The binding gets the result before the validity check, and the spinner stops on every
        // emission, success or not.
        mViewModel.answerWithdrawData.observe(this) { result ->
            mDatabind.setResource(result)
            // 刷新下拉结束
            mDatabind.refreshLayout.isRefreshing = false
            if (isFragmentInvalid()) return@observe
            if (result != null) {
                withdrawResult = result.data
                // Money is shown for every status, from whatever data the result carries.
                mDatabind.tvMoney.text = withdrawResult?.money
                when (result.status) {
                    Status.SUCCESS -> {
                        val levelWithdraw = withdrawResult?.level_withdraw
                        mDatabind.tvTitle.text = levelWithdraw?.title
                        mDatabind.tvDesc.text = levelWithdraw?.desc
                        // The list frame and the no-data label use the same emptiness test, so on
                        // success exactly one shows; e.g. an empty rule_list hides the list and
                        // shows tvNoData.
                        mDatabind.flTaskList.isVisible = !levelWithdraw?.rule_list.isNullOrEmpty()
                        withdrawTaskAdapter.setList(levelWithdraw?.rule_list)
                        mDatabind.tvNoData.isVisible = levelWithdraw?.rule_list.isNullOrEmpty()
                    }
                    else -> {
                        // A non-success result hides the no-data label and leaves the list
                        // visibility as it was.
                        mDatabind.tvNoData.gone()
                    }
                }
            }
        }
        // Both request replies arrive here; withdrawType tells the first from the second.
        mViewModel.withdrawData.observe(this) { withdrawData ->
            if (isFragmentInvalid()) return@observe
            if (!withdrawType) {
                //第一次提现请求成功后，再进行第二次提现
                withdrawType = null!= withdrawData
                if (withdrawData != null) {
                    // jlsp_num 1 plays the video first, and the second request is sent from
                    // onUserWalletWithdrawEvent. Otherwise requestWithdraw(true) may stop for the
                    // captcha before sending type "2".
                    if (selectedRule?.jlsp_num == 1){
                        //需要先观看视频广告
                        showRewardVideo()
                    } else {
                        requestWithdraw(true)
                    }
                }
            } else {
                if (withdrawData != null) {
                    // The second reply completes the withdrawal: the account dialog shows money
                    // and tips (empty when null), and balance and list reload.
                    needRefresh = true
                    showWithdrawAccountDialog(
                        withdrawData.money ?: "",
                        withdrawData.withdraw_tips_title ?: "",
                        withdrawData.withdraw_tips ?: ""
                    )
                    //刷新数据
                    refreshData()
                } else {
                    val msg: String? = null
                    if (!TextUtils.isEmpty(msg)) {
                        ToastHelper.show(msg ?: "")
                    }
                }
            }
        }
        mViewModel.limitedActivityData.observe(this) { status ->
            if (isFragmentInvalid()) return@observe
            // Only "1" counts as joined. bmCgStatus is set to 2 locally, so navigateToNextPage
            // opens AnswerQYActivity instead of this dialog again.
            if (TextUtils.equals(status, "1")) {
                limitedActivityDialog?.dismiss()
                withdrawResult?.bmCgStatus = 2
                navigateToNextPage()
            }
        }
        mViewModel.takeLivesData.observe(this) {
            // The dialog closes on any reply; the toast shows only for a non-null one.
            energyOverDialog?.dismiss()
            it?.let {
                ToastHelper.show("免费领能量成功")
            }
        }
        mViewModel.bindWxData.observe(this) {
            // bind_wx is updated locally so a later tap skips binding. Then the same phone gate as
            // the tap path runs; with no selectedRule it goes straight to requestWithdraw(false).
            if (it) {
                ToastHelper.show("绑定微信成功")
                withdrawResult?.bind_wx = true
                selectedRule?.let {
                    if (it.is_verify_phone == 1){
                        //需要验证手机号
                        checkAndRequestPermissions()
                    } else {
                        requestWithdraw(false)
                    }
                }?:kotlin.run {
                    requestWithdraw(false)
                }
            } else {
                ToastHelper.show("绑定微信失败")
            }
        }
        //手机号验证结果
        mViewModel.phoneVerifyData.observe(this) {
            if (isFragmentInvalid()) return@observe
            if (it){
                //验证成功后不再要求验证手机号
                withdrawTaskAdapter.getItem(selectedPosition).is_verify_phone = 0
                selectedRule?.is_verify_phone = 0
                ToastHelper.show("手机号认证成功")
                requestWithdraw(false)
            } else {
                //验证失败，再次授权
                YiDunAuthHelper.getInstance().initAuth(activity!!) {
                    if (!isFragmentInvalid()) {
                        startMessageAuthActivity()
                    }
                }
            }
        }
        mViewModel.captchaVerifyData.observe(this) {
            if (isFragmentInvalid()) return@observe
            // Only a true result continues; false or null does nothing here, while
            // captchaErrorData may carry the error text.
            if (it.result == true) {
                //验证通过，不再要求易盾验证
                withdrawTaskAdapter.getItem(selectedPosition).is_verify_captcha = false
                selectedRule?.is_verify_captcha = false
                selectedRule?.let {
                    if (it.is_verify_phone == 1){
                        //需要验证手机号
                        checkAndRequestPermissions()
                    } else {
                        requestWithdraw(false)
                    }
                }?:kotlin.run {
                    requestWithdraw(false)
                }
            }
        }
        mViewModel.captchaErrorData.observe(this) {
            if (isFragmentInvalid()) return@observe
            if (it != null) {
                // When captcha_verify_out is true, the captcha instance is destroyed; errors from
                // destroy are printed and ignored, so the text toast below still shows.
                if (it.captcha_verify_out  == true) {
                    try {
                        Captcha.getInstance().destroy();
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(it.captcha_verify_out_text)){
                    ToastHelper.show(it.captcha_verify_out_text?:"")
                }
            }
        }
    }

    /**
     * 请求提现
     * @param needCheckCaptcha 是否先检查易盾验证
     */
    private fun requestWithdraw(needCheckCaptcha: Boolean = false) {
        // Only the second-request path passes true; the tap, bind and phone paths pass false, so
        // the first request never waits on the captcha.
        if (needCheckCaptcha) {
            //is_verify_captcha 易盾验证
            if (selectedRule?.is_verify_captcha == true) {
                startCaptchaVerify()
                return
            }
        }
        // This maps the phase flag to the request type: false gives "1" (first request) and true
        // gives "2" (second request).
        val type = when (withdrawType) {
            true -> "2"
            else -> "1"
        }
        // With no selected rule, withdraw_id.toString() on null yields the text "null".
        mViewModel.withdraw(type,selectedRule?.withdraw_id.toString())
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroyView; EventBus throws when a subscriber that is
        // already registered registers again.
        EventBus.getDefault().register(this)

        mDatabind.includeLayout.root.setBackgroundColor(Color.WHITE)

        initStatusBar()
        // Sets up auth when the view is created; its callback opens the message auth page only
        // while the fragment is valid.
        initYiDunAuth()
        //recyclerView
        initRecyclerView()
        initEvent()
    }

    /**
     * @description .点击监听事件
     */
    private fun initEvent() {
        mDatabind.ivBack.clickNoRepeat {
            //返回
            activity?.finish()
        }
        mDatabind.tvWithdrawDetail.clickNoRepeat {
            RouterUtil.navigate("/b_walk_feed/NewWithDrawDataActivity")
        }
        mDatabind.tvBtnWithdraw.clickNoRepeat {
            //查看提现
            RouterUtil.navigate("/b_walk_feed/AtmWithDrawActivity")
        }
        mDatabind.refreshLayout.setOnRefreshListener {
            refreshData()
            // Fallback stop after 4000 ms in case no result arrives; the observer usually stops it
            // first. The validity check guards a runnable that runs after the view is gone.
            mDatabind.root.postDelayed(
                {
                    if(!isFragmentInvalid()){
                        mDatabind.refreshLayout.setRefreshing(false)
                    }
                },
                4000L
            )
        }
    }

    /**
     * @description .刷新数据
     */
    private fun refreshData() {
        // Every reload goes through here, and the result returns via answerWithdrawData.
        mViewModel.loadWithdrawInfo()
    }

    /**
     * @description .配置RecyclerView
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun initRecyclerView() {
        mDatabind.rvTask.apply {
            layoutManager = LinearLayoutManager(context)
            // Items are spaced by 13dp.
            addItemDecoration(LinearSpacingItemDecoration(DensityUtil.dp2px(13), 0, false))
            adapter = withdrawTaskAdapter
        }

        // Only stv_status_btn is registered, so the child-click listener only sees that id.
        withdrawTaskAdapter.addChildClickViewIds(R.id.stv_status_btn)

        withdrawTaskAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val rule = withdrawTaskAdapter.getItem(position)
                when (view.id) {
                    R.id.stv_status_btn -> {
                        // withdraw_status 1 goes to answering, with needRefresh so the balance
                        // reloads on return. 2 starts a withdrawal. Any other value does nothing.
                        when(rule.withdraw_status){
                            1 -> {
                                //去答题
                                needRefresh = true
                                navigateToNextPage()
                            }
                            2 -> {
                                //提现
                                withdrawType = false
                                selectedRule = rule
                                selectedPosition = position
                                //余额校验
                                val ruleMoney = selectedRule?.money?.toFloat() ?: 0f
                                val balance = withdrawResult?.money?.toFloat() ?: 0f
                                if (ruleMoney > balance) {
                                    ToastHelper.show("账户余额不足\n无法提现")
                                    return
                                }
                                // Only an explicit false starts binding; a null bind_wx, or no
                                // data, is treated as bound. The bind reply arrives in bindWxData.
                                if (withdrawResult?.bind_wx == false){
                                    //微信未绑定
                                    mViewModel.bindWx(context!!)
                                } else {
                                    //微信已绑定
                                    if (selectedRule?.is_verify_phone == 1){
                                        //需要验证手机号
                                        if (activity==null) return
                                        // Any state other than 1 goes straight to the message auth
                                        // page; 1 takes the permission and number-lookup path.
                                        if (PhoneStateUtil.getState(activity!!) != 1) {
                                            startMessageAuthActivity()
                                        } else {
                                            checkAndRequestPermissions()
                                        }
                                        return
                                    }
                                    // With no phone gate, the first request goes out as type "1".
                                    requestWithdraw(false)
                                }
                            }
                            else ->{}
                        }
                    }
                }
            }
        })
    }

    private fun initStatusBar() {
        // With a transparent status bar, content draws under it, so flStatusBar is sized to the
        // bar height to pad the top.
        StatusBarUtil.setDarkMode(activity)
        StatusBarUtil.setTransparent(activity)
        // 获取状态栏高度
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(activity)
        // 设置顶部视图的高度为状态栏高度
        ViewSizeUtil.setHeight(mDatabind.flStatusBar, statusBarHeight)
    }

    /**
     * @description .初始化易盾认证，失败时进入短信授权页
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun initYiDunAuth() {
        if (activity == null) return
        YiDunAuthHelper.getInstance().initAuth(activity!!) {
            if (!isFragmentInvalid()) {
                startMessageAuthActivity()
            }
        }
    }

    /**
     * @description .检查并处理限时活动
     * @return .Boolean true为限时活动弹窗显示成功
     */
    private fun handleLimitedActivity(): Boolean {
        // bmCgStatus 1 shows the dialog and returns true, which stops navigateToNextPage; any
        // other value returns false.
        if (withdrawResult?.bmCgStatus == 1) {
            showLimitedActivityDialog()
            return true
        }
        return false
    }

    /**
     * @description .下一步逻辑
     */
    private fun navigateToNextPage() {
        if(handleLimitedActivity()){//处理限时逻辑
            return
        }
        //能量校验逻辑
        if (withdrawResult?.bmCgStatus == 2
            || (withdrawResult?.lives ?: 0) > 0
        ) {
            if (withdrawResult?.bmCgStatus != 2){
                BaseReplaceFragmentActivity.startFragment(
                    AnswerIdiomNewFragment(),
                    activity
                )
            }else{
                startActivity(Intent(activity, AnswerQYActivity::class.java))
            }
        } else {
            //获取能量
            showEnergyOverDialog()
        }
    }

    /**
     * 接收绑定微信回调event
     * @param bindWXEvent event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWxEvent(bindWXEvent: BindWXEvent?) {
        if (isFragmentInvalid()) return
        // Accepts only a non-empty code whose position equals USER_WALLET as a string, so bind
        // events for other screens are ignored. bindWxByCode answers through bindWxData.
        if (null != bindWXEvent && !TextUtils.isEmpty(bindWXEvent.code) && TextUtils.equals(bindWXEvent.position,PositionConstants.USER_WALLET.toString())) {
            mViewModel.bindWxByCode(bindWXEvent.code)
        }
    }

    override fun onDestroyView() {
        // Unregisters before super so no event reaches a fragment without a view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun initData() {
        mDatabind.setFragment(this)
        // The first load starts here once the binding has its fragment.
        refreshData()
    }
    override fun layoutId(): Int {
        return R.layout.fragment_user_wallet
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(userVerityEvent: UserVerityEvent?){
        if (isFragmentInvalid()) return
        // A success event, from any position, reloads the data and continues the withdrawal with
        // the type of the current phase.
        if (userVerityEvent!=null&&userVerityEvent.isSuccess){
            refreshData()
            requestWithdraw(false)
        }
    }
    /**
     * 用户再次提现事件
     * @param userWalletWithdrawEvent 提现事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserWalletWithdrawEvent(userWalletWithdrawEvent: UserWalletWithdrawEvent?) {
        // Only the video for this screen counts. jlsp_num is cleared on both the rule and the
        // adapter item so the video is not asked again. requestWithdraw(true) then runs the
        // captcha gate before type "2".
        if (userWalletWithdrawEvent?.position != PositionConstants.USER_WALLET_VIDEO) return
        selectedRule?.jlsp_num = 0
        withdrawTaskAdapter.getItem(selectedPosition).jlsp_num = 0
        requestWithdraw(true)
    }

    override fun onResume() {
        super.onResume()
        // Reloads once per return and clears the flag so later resumes skip it.
        if (needRefresh){
            refreshData()
            needRefresh = false
        }
    }

    /**
     * @des 检查并请求权限
     */
    private fun checkAndRequestPermissions() {
        if (isFragmentInvalid()) return
        // When PhoneAuthUtil is disabled, nothing happens and the withdrawal waits.
        if (!PhoneAuthUtil.isEnabled())return
        requestPhonePermissions()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun requestPhonePermissions() {
        val permissions: MutableList<String> = ArrayList()
        context ?: return
        // API level R and up checks READ_PHONE_NUMBERS, older ones READ_PHONE_STATE; only a
        // permission not granted is added, so an empty list means it is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val permission = Manifest.permission.READ_PHONE_NUMBERS
            try {
                if (ContextCompat.checkSelfPermission(context!!, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val permission = Manifest.permission.READ_PHONE_STATE
            try {
                if (ContextCompat.checkSelfPermission(context!!, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // An empty number or operator falls back to the message auth page; otherwise verifyPhone
        // runs and answers in phoneVerifyData.
        if (permissions.size == 0) {
            //已有权限，直接获取手机号进行验证
            YiDunAuthHelper.getInstance().getPhoneNumber { telephoneNumber, operator ->
                if (telephoneNumber.isEmpty() || operator.isEmpty()){
                    if (!isFragmentInvalid()) {
                        startMessageAuthActivity()
                    }
                } else {
                    if (!isFragmentInvalid()) {
                        mViewModel.verifyPhone(telephoneNumber,operator)
                    }
                }
            }
        } else {
            try {
                // Request code 1000 is matched in onRequestPermissionsResult; if the request
                // throws, the message auth page opens instead.
                requestPermissions(permissions.toTypedArray(), 1000)
            } catch (e: Exception) {
                e.printStackTrace()
                startMessageAuthActivity()
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The number lookup runs whatever the user chose in the permission prompt; a failed lookup
        // falls back to the message auth page.
        if (requestCode == 1000) {
            YiDunAuthHelper.getInstance().getPhoneNumber { telephoneNumber, operator ->
                if (telephoneNumber.isEmpty() || operator.isEmpty()){
                    if (!isFragmentInvalid()) {
                        startMessageAuthActivity()
                    }
                } else {
                    if (!isFragmentInvalid()) {
                        mViewModel.verifyPhone(telephoneNumber,operator)
                    }
                }
            }
        }
    }

    /**
     * @des 启动短信授权页面
     *
     */
    private fun startMessageAuthActivity() {
        try {
            // The activity class is loaded by name at runtime; if it is not found, the exception
            // is printed and nothing opens. The position extra is the same USER_WALLET string that
            // onBindWxEvent filters on.
            val intent = Intent(
                activity,
                Class.forName("com.garrilix.walk.auth.activity.MessageAuthActivity")
            )
            intent.putExtra("position", PositionConstants.USER_WALLET.toString())
            activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
