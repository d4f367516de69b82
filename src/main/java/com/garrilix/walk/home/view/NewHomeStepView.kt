/*
 * Drives the home step screen: it inflates its own layout, fills a MultiTypeAdapter from the
 * presenter's home data, and keeps counters and the step count live on screen. onCreate must run
 * first, because it inflates rootLayout, which initViews and every later view lookup need. It then
 * asks HomeStepPresenter to load, and the result arrives through setData or onLoadFailed. setData
 * copies the rows into dataList and makes that same list the adapter's items, so four TimerHelper
 * loops can change row objects in place and notify their indices. Steps come from a bound
 * TodayStepService and are written into the header at row 0. EventBus registration in onCreate is
 * undone in onDestroy, together with the timers and the service binding.
 */
package com.garrilix.walk.home.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.walk.ATMTaskInfo
import com.garrilix.common.bean.walk.FlowRewardBean
import com.garrilix.common.bean.walk.GoldUpdateEvent
import com.garrilix.common.bean.walk.HomeGuideEvent
import com.garrilix.common.bean.walk.HomeImageTask
import com.garrilix.common.bean.walk.HomeLotteryTask
import com.garrilix.common.bean.walk.HomeMeDivider
import com.garrilix.common.bean.walk.HomeShowListTitleEvent
import com.garrilix.common.bean.walk.HomeSignTask
import com.garrilix.common.bean.walk.HomeSingleImageTask
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeTaskCategoryTitle
import com.garrilix.common.bean.walk.HomeToolImageTask
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.NewHomeDoubleTask
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.NewHomeSingleTask
import com.garrilix.common.bean.walk.SignRewardBean
import com.garrilix.common.bean.walk.TabConfigEvent
import com.garrilix.common.bean.walk.VideoTaskInfo
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.widget.PullRefreshLayout
import com.garrilix.common.widget.XLinearLayoutManager
import com.garrilix.walk.R
import com.garrilix.walk.guide.GuideHomeHelper
import com.garrilix.walk.guide.GuideMainUtils
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.presenter.HomeStepPresenter
import com.garrilix.walk.home.view.binder.NewMainStepItemViewBinder
import com.garrilix.walk.home.view.binder.HomeTaskListViewBinder
import com.garrilix.walk.home.view.binder.HomeToolImageTaskViewBinder
import com.garrilix.walk.home.view.binder.VideoTaskInfoViewBinder
import com.garrilix.walk.home.view.binder.NewHomeDoubleTaskViewBinder
import com.garrilix.walk.home.view.binder.HomeMeDividerViewBinder
import com.garrilix.walk.home.view.binder.NewHomeSingleTaskViewBinder
import com.garrilix.walk.home.view.binder.HomeSingleImageTaskViewBinder
import com.garrilix.walk.home.view.binder.ATMTaskInfoViewBinder
import com.garrilix.walk.home.view.binder.HomeTaskCategoryTitleViewBinder
import com.garrilix.walk.plays.activity.CashRedEnvelopeActivity
import com.garrilix.walk.utils.TimerHelper
import com.garrilix.walk.widget.FloatingWidget
import com.today.step.lib.TodayStepService
import com.today.step.lib.TodayStepManager
import com.today.step.lib.ISportStepInterface

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.PrefsStore
import unnamed.HomeTaskCallback
import unnamed.StatisticsManager
import unnamed.GoldUtils
import unnamed.HomeStepListener
import unnamed.LogUtil
import unnamed.HomeStepCallback
import unnamed.setSingleClickListener

/**
 * 首页步数
 */
class NewHomeStepView(private val activity: Activity, private val presenter: HomeStepPresenter, private val listener: HomeStepListener) :
    PullRefreshLayout.OnRefreshListener, HomeStepCallback, HomeTaskCallback, View.OnTouchListener {
    private val tag: String = "HomeStepView"
    private var rootLayout: RelativeLayout? = null
    private var refreshLayout: PullRefreshLayout? = null
    private var adapter: MultiTypeAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: XLinearLayoutManager? = null
    /**
     * Service steps plus AppGlobals.baseStepCount. It is 0 until the service connects, and setData
     * and updateStepSum copy it into the header row.
     */
    private var stepSum = 0
    private var stepService: ISportStepInterface? = null
    // The step service binding, unbound in onDestroy.
    private var stepConnection: ServiceConnection? = null
    /**
     * Backing list shared with the adapter. setData refills it and then assigns this same list as
     * adapter.items, so an index here is also an adapter position for notifyItemChanged.
     */
    private val dataList: ArrayList<Any> = ArrayList()
    private var floatingWidget: FloatingWidget? = null
    private var thousandsPassWidget: FloatingWidget? = null
    /**
     * Header from the last setData whose first element was a NewHomeMainUserInfo. After a full
     * setData it is the same object as dataList[0], so changes to it appear once row 0 is
     * notified.
     */
    private var userInfo: NewHomeMainUserInfo? = null
    private var animationLayout: LinearLayout? = null
    private var emptyView: TextView? = null
    private var loadingBar: ProgressBar? = null
    // 视频定时器
    private val videoTimer: TimerHelper = TimerHelper()

    // 任务定时器
    private val taskTimer: TimerHelper = TimerHelper()

    // 领红包定时器
    private val hbTimer: TimerHelper = TimerHelper()

    // 步数
    private val stepTimer: TimerHelper = TimerHelper()

    // 数据加载失败标记
    private var loadFailed = false

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // Each row class maps to one binder. The header binder gets this view as its callback, and
        // tool image rows send clicks through dispatchToolClick to the listener.
        adapter = MultiTypeAdapter().apply {
            register(NewHomeMainUserInfo::class.java, NewMainStepItemViewBinder(activity, this@NewHomeStepView))
            register(HomeSingleImageTask::class.java, HomeSingleImageTaskViewBinder())
            register(NewHomeSingleTask::class.java, NewHomeSingleTaskViewBinder())
            // NewHomeDoubleTask rows get a binder only when the host is a FragmentActivity,
            // because that binder is built from one.
            if (activity is FragmentActivity) {
                register(NewHomeDoubleTask::class.java, NewHomeDoubleTaskViewBinder(activity))
            }
            register(HomeLotteryTask::class.java, com.garrilix.walk.home.view.binder.HomeLotteryTaskViewBinder())
            register(HomeImageTask::class.java, com.garrilix.walk.home.view.binder.HomeImageTaskViewBinder())
            register(HomeToolImageTask::class.java, HomeToolImageTaskViewBinder {
                dispatchToolClick()
            })

            register(HomeMeDivider::class.java, HomeMeDividerViewBinder())
            register(HomeTaskCategoryTitle::class.java, HomeTaskCategoryTitleViewBinder())
            register(VideoTaskInfo::class.java, VideoTaskInfoViewBinder())
            register(ATMTaskInfo::class.java, ATMTaskInfoViewBinder())
            register(HomeTask.DataBean.ListBean::class.java, HomeTaskListViewBinder(com.garrilix.common.event.TaskListType.HOME))
        }

        // These !! lookups need rootLayout to be inflated already, which onCreate does before
        // calling initViews.
        recyclerView = rootLayout!!.findViewById(R.id.recycler_view)
        emptyView = rootLayout!!.findViewById(R.id.empty_view)
        loadingBar = rootLayout!!.findViewById(R.id.loading_bar)
        refreshLayout = rootLayout!!.findViewById(R.id.pull_refresh_layout)
        animationLayout = rootLayout!!.findViewById(R.id.animationLay)
        layoutManager = XLinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView?.layoutManager = layoutManager
        // With no item animator, the notifyItemChanged calls from the countdown ticks redraw rows
        // without running change animations.
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = adapter
        // Routes list touches to onTouch, where the first touch clears the header guide flag.
        recyclerView?.setOnTouchListener(this)

        // Tapping the empty view reloads, with fast repeat taps ignored.
        emptyView?.setOnClickListener {
            if (ClickUtils.isNotFastClick()) {
                reloadHomeData()
            }
        }

        refreshLayout?.setOnRefreshListener(this)
        floatingWidget = rootLayout!!.findViewById(R.id.floatingWidget)
        floatingWidget?.setOnClickListener {
            listener.onFloatingWidgetClick()
        }
        // setData shows or hides this layout from isBaiyuan_guide; tapping it opens
        // CashRedEnvelopeActivity.
        animationLayout?.setOnClickListener {
            activity.startActivity(Intent(activity, CashRedEnvelopeActivity::class.java))

        }
        //千元闯关
        thousandsPassWidget = rootLayout?.findViewById(R.id.fw_thousands_yuan_pass)
        thousandsPassWidget?.setSingleClickListener {
            StatisticsManager.getInstance().onEvent(com.garrilix.common.app.AppGlobals.appContext, "homepg_1000yuanicon_click")
            listener.onThousandsPassClick()
        }
    }

    private fun dispatchToolClick() {

        listener.onToolClick()
    }

    private fun stopVideoTimer() {
        videoTimer.cancel()
    }

    private fun stopTaskTimer() {
        taskTimer.cancel()
    }

    private fun startTaskCountdown() {
        // On each tick (1100 is passed as the interval), every HomeTask list row with a positive
        // countdown drops by one and only that row is redrawn. A countdown of 3 goes 2, 1, 0 and
        // then stays. The timer keeps ticking until stopTaskTimer.
        taskTimer.start(0, 1100) {
            adapter?.let {
                if (dataList.isNotEmpty()) {
                    for (i in dataList.indices) {
                        val item = dataList[i]
                        if (item is HomeTask.DataBean.ListBean) {
                            var remain_time = item.countdown
                            if (remain_time > 0) {
                                remain_time--
                                item.countdown = remain_time
                                // Using index i as the adapter position is valid because dataList
                                // is the adapter's own item list.
                                adapter!!.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun startVideoCountdown(delay: Long = 0) {
        // Same ticking as the task countdown, applied to the remain_time of every VideoTaskInfo;
        // it also stops at 0. A restart after a reward waits [delay] so the server's time shows first.
        videoTimer.start(delay, 1100) {
            adapter?.let {
                if (dataList.isNotEmpty()) {
                    for (i in dataList.indices) {
                        val item = dataList[i]
                        if (item is VideoTaskInfo) {
                            var remain_time = item.data.remain_time
                            if (remain_time > 0) {
                                remain_time--
                                item.data.remain_time = remain_time
                                adapter!!.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun startHbCountdown() {
        // Unlike the task and video countdowns, these values stop at 1, not 0. For example, times
        // 3 becomes 2, then 1, and then stays. Any change in the header sets needRefresh, and the
        // header row is redrawn once for the tick.
        hbTimer.start(0, 1100) {
            adapter?.let {
                if (dataList.isNotEmpty()) {
                    var needRefresh = false
                    for (i in dataList.indices) {
                        val item = dataList[i]
                        if (item is NewHomeMainUserInfo) {
                            item.taskBeanList?.let {
                                for (j in it.indices) {
                                    // Null entries in taskBeanList are skipped.
                                    val task: MainHeaderTaskBean = it[j] ?: continue
                                    val times = task.times
                                    if (times > 1) {
                                        task.times = times - 1
                                        needRefresh = true
                                    }
                                }
                            }
                            // Same stop-at-1 rule; missing data counts as 0, so nothing changes.
                            if (item.data?.yundong_red_time ?: 0 > 1) {
                                item.data?.yundong_red_time = (item.data?.yundong_red_time ?: 0) - 1
                                needRefresh = true
                            }

                            if (needRefresh) {
                                adapter!!.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun stopHbTimer() {
        hbTimer.cancel()
    }

    fun startStepTimer() {
        // Polls the bound service (3000 is passed as the interval) and does nothing before
        // onServiceConnected sets stepService. If the service reports 1200 and baseStepCount is
        // 300, the sum is 1500. The header is redrawn and saved only when the sum differs from the
        // last one.
        stepTimer.start(0, 3000) {
            stepService?.let {
                // A failed read keeps the last sum.
                var step = stepSum
                try {
                    step = it.getCurrentTimeSportStep() + com.garrilix.common.app.AppGlobals.baseStepCount
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
                LogUtil.d(tag, "----initSetp----onServiceConnected step = $step")
                if (stepSum != step) {
                    stepSum = step
                    updateStepSum()
                }
            }
        }
    }

    private fun showEmptyView() {
        emptyView?.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        emptyView?.visibility = View.GONE
    }

    private fun hideLoadingBar() {
        loadingBar?.visibility = View.GONE
    }

    private fun stopStepTimer() {
        stepTimer.cancel()
    }

    fun onStart() {

    }

    fun onStop() {

    }

    fun onPause() {

    }

    fun onDestroy() {
        // The timers are cancelled here so no tick touches the adapter after destroy, and the step
        // service is unbound.
        EventBus.getDefault().unregister(this)
        stopVideoTimer()
        stopHbTimer()
        stopStepTimer()
        stopTaskTimer()
        stepConnection?.let { activity.unbindService(it) }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(dataList: List<Any>?) {
        // Every call first ends the loading bar and the pull-to-refresh spinner and clears
        // loadFailed, whatever data arrives.
        hideLoadingBar()
        loadFailed = false
        refreshLayout?.setRefreshing(false)
        adapter?.run {
            // The return inside this inline run leaves setData itself. Empty input therefore keeps
            // the current rows and skips the guide flag update at the end.
            if (dataList.isNullOrEmpty()) {
                // 如果传入数据为空且没有数据，则显示空布局
                if (this.items.isEmpty()) {
                    showEmptyView()
                }
                return
            }
            // 表示正常数据
            if (dataList[0] is NewHomeMainUserInfo) {
                val info = dataList[0] as NewHomeMainUserInfo
                this@NewHomeStepView.userInfo = info
                // The server's header carries no steps: it shows the count read from the service.
                info.stepSum = stepSum
                // A header without data counts as empty. userInfo has already been replaced by
                // now, while dataList still holds the old rows.
                val item = info.data ?: run {
                    showEmptyView()
                    return
                }

                // On each accepted load, a blank pfhb_icon stops the floating widget. Otherwise
                // the widget is re-initialised, loaded through Glide with home_icon_piao as the
                // error image, attached to the activity and started.
                if (null != floatingWidget && !isActivityGone()) {
                    val floatUrl = item.pfhb_icon
                    LogUtil.e(tag, "floatUrl = $floatUrl")
                    if (TextUtils.isEmpty(floatUrl)) {
                        floatingWidget?.stop()
                        LogUtil.e(tag, "floatingWidget stop ")
                    } else {
                        floatingWidget?.run {
                            init()
                            Glide.with(com.garrilix.common.app.AppGlobals.appContext)
                                .load(floatUrl)
                                .error(R.mipmap.home_icon_piao)
                                .into(this)
                            attachActivity(activity)
                            setHideVisibility(View.GONE)
                            start()
                            LogUtil.e(this@NewHomeStepView.tag, "floatingWidget start ")
                        }
                    }
                }
                // 千元闯关
                if (!isActivityGone()) {
                    // A blank cgpfrk_icon stops this widget. Otherwise the show event is logged at
                    // once, and the widget is set up and started 800 ms later through rootLayout.
                    thousandsPassWidget?.apply {
                        val floatUrl = item.cgpfrk_icon
                        if (TextUtils.isEmpty(floatUrl)) {
                            thousandsPassWidget?.stop()
                        } else {
                            StatisticsManager.getInstance().onEvent(com.garrilix.common.app.AppGlobals.appContext, "homepg_1000yuanicon_show")
                            rootLayout?.postDelayed({
                                thousandsPassWidget?.run {
                                    init()
                                    Glide.with(com.garrilix.common.app.AppGlobals.appContext)
                                        .load(floatUrl)
                                        .error(R.mipmap.home_float_thousands_pass)
                                        .into(this)
                                    attachActivity(activity)
                                    setHideVisibility(View.GONE)
                                    start()
                                }
                            }, 800L)
                        }
                    }
                }
                // Scans from index 1, and only the first VideoTaskInfo decides. A remain_time of 5
                // starts the video countdown; 1, 0 or missing data does not.
                for (i in 1 until dataList.size) {
                    if (dataList[i] is VideoTaskInfo) {
                        if (((dataList[i] as VideoTaskInfo).data?.remain_time ?: 0) > 1) {
                            startVideoCountdown()
                        }
                        break
                    }
                }
                // hasTitle becomes true as soon as any task list row exists. The loop stops at the
                // first row whose countdown is above 1, or else scans to the end. The result is
                // posted as HomeShowListTitleEvent.
                var hasTitle = false
                // 查找任务列表项，存在倒计时则启动任务倒计时
                for (i in 1 until dataList.size) {
                    if (dataList[i] is HomeTask.DataBean.ListBean) {
                        hasTitle = true
                        if ((dataList[i] as HomeTask.DataBean.ListBean).countdown > 1) {
                            startTaskCountdown()
                            break
                        }
                    }
                }
                EventBus.getDefault().post(HomeShowListTitleEvent(hasTitle))
                animationLayout?.apply {
                    if (!item.isBaiyuan_guide) {
                        this.visibility = View.GONE
                    } else {
                        this.visibility = View.VISIBLE
                    }
                }
                hideEmptyView()

                // Refill the field list and then assign it, so the adapter and the timers share
                // one list. notifyDataSetChanged is used because every row may have changed.
                this@NewHomeStepView.dataList.clear()
                this@NewHomeStepView.dataList.addAll(dataList)
                this.items = this@NewHomeStepView.dataList
                this.notifyDataSetChanged()

                // 如果存在领红包，则开始倒计时
                if ((userInfo?.data?.yundong_red_time ?: 0) > 1) {
                    startHbCountdown()
                }
            } else {
                showEmptyView()
            }
        }
        // Reached for accepted data and for a list without a header, but not for empty input or a
        // header without data, which return earlier.
        GuideHomeHelper.getInstance(activity).isJustLoginToday()
        LogUtil.d(tag, "GuideMainUtils.isGuideShowing()==${GuideMainUtils.isGuideShowing()},GuideHomeHelper.isNeedShowHomeGuide()==${GuideHomeHelper.isNeedShowHomeGuide()}")
        // isShowGuideLmk is true only when neither the main guide is showing nor the home guide is
        // needed. Row 0 is redrawn to match, and onTouch clears the flag on the first list touch.
        userInfo?.data?.apply {
            isShowGuideLmk= !(GuideMainUtils.isGuideShowing() || GuideHomeHelper.isNeedShowHomeGuide())
        }
        adapter?.notifyItemChanged(0)
    }

    override fun forwardToListener() {
        listener.onForward()
    }

    override fun onSignTask(task: HomeSignTask?) {

    }

    /**
     * 接收到签到金币奖励信息
     */
    fun onSignReward(rewardBean: SignRewardBean) {
        LogUtil.d("NewUserToAds ", "---签到获得奖励，金币弹窗---")
        listener.showGoldDialog(rewardBean.gold, true)
    }

    /**
     * 滑动到列表底部，并对任务列表项显示引导
     */
    fun scrollToBottom(position: Int, isNewGuide: Boolean) {
        // Unless isNewGuide is set, position 1 and a stored KEY_WALK_MAIN_GUIDE_IDIOM_7 flag both
        // skip the scroll and the guide.
        if (position == 1 && !isNewGuide) {
            return
        }
        if (PrefsStore.getBoolean("KEY_WALK_MAIN_GUIDE_IDIOM_7", false) && !isNewGuide) {
            return
        }
        val lm = recyclerView?.layoutManager ?: return
        // Jumps straight to the last adapter position, without smooth scrolling.
        lm.scrollToPosition((adapter?.items?.size?: 0)-1)
        // 滑动到最后后，显示任务引导
        recyclerView?.postDelayed({
            val datas = adapter?.items
            // 收集已显示的任务列表项视图
            val views = mutableListOf<View>()
            var chengyuTask: HomeTask.DataBean.ListBean? = null
            datas?.forEachIndexed { index, any ->
                if (any is HomeTask.DataBean.ListBean) {
                    // The last collected task whose url contains "chengyu" supplies need_num to
                    // the guide; without such a task, 10 is passed.
                    if (any.url.contains("chengyu")) {
                        chengyuTask = any
                    }
                    recyclerView?.findViewHolderForAdapterPosition(index)?.let { holder ->
                        views += holder.itemView
                    }
                }
            }
            // position indexes the collected views, not adapter positions. With three task rows
            // laid out, position 2 picks the third view, and position 3 shows no guide.
            if (!views.isNullOrEmpty() && position <= views.size - 1) {
                GuideMainUtils.showTaskGuide(
                    views[position] as ViewGroup,
                    activity as FragmentActivity,
                    position,
                    chengyuTask?.need_num ?: 10
                )
            }

        }, 350L);
    }

    /**
     * 是否退出
     */
    private fun isActivityGone(): Boolean {
        // True once the activity is finishing or destroyed; setData uses it to skip setting up the
        // floating widgets.
        return activity.isFinishing || activity.isDestroyed
    }

    /**
     * 提现信息交给监听方显示
     */
    fun showWithdrawInfo(withdrawMoneyInfo: HomeWithdrawMoneyInfo) {
        listener.showWithdrawInfo(withdrawMoneyInfo)
    }

    fun updateTaskBeans(taskBeanList: List<MainHeaderTaskBean?>?) {
        // Stores the new list on the current header, so row 0 shows it. Nothing happens when no
        // header has been loaded yet.
        userInfo?.taskBeanList = taskBeanList
        userInfo?.apply {
            this.taskBeanList?.let {
                adapter!!.notifyItemChanged(0)
                // Starts the red countdown when any task has times above 1, and stops scanning at
                // the first one.
                for (i in it.indices) {
                    val task: MainHeaderTaskBean = it[i] ?: continue
                    val times = task.times
                    if (times > 1) {
                        startHbCountdown()
                        break
                    }
                }
            }
        }
    }

    fun onFlowReward(data: FlowRewardBean) {
        // false is passed as the second argument here, where onSignReward passes true.
        listener.showGoldDialog(data.gold, false)
        // Redraws the first VideoTaskInfo row, then restarts the video countdown after a 1100
        // delay.
        adapter?.notifyItemChanged(dataList.indexOfFirst { it is VideoTaskInfo })
        startVideoCountdown(1100)
    }

    override fun onGoldReceived(goldBean: GoldBean, msg: String) {
        listener.updateGold(goldBean.gold.toString())
    }

    override fun onError(errMsg: String) {
        LogUtil.e(tag, "errMsg = $errMsg")
    }

    /**
     * 数据加载失败
     */
    fun onLoadFailed(msg: String?) {
        LogUtil.d(tag, msg)
        // loadFailed lets reloadIfFailed retry later. Existing rows stay visible, and the empty
        // view appears only when the adapter has none.
        loadFailed = true
        hideLoadingBar()
        // Resets the shared HomeActivity.dataState flag to 0 on every failure.
        HomeActivity.dataState = 0
        refreshLayout?.setRefreshing(false)
        adapter?.let {
            if (it.items.isEmpty()) {
                showEmptyView()
            } else {
                hideEmptyView()
            }
        }
    }

    @SuppressLint("InflateParams")
    fun onCreate(savedInstanceState: Bundle?) {
        // Order matters here: register for events, inflate rootLayout, bind views in initViews,
        // then start loading and the step service. The layout is inflated without a parent, and
        // the host gets it from getRootView.
        EventBus.getDefault().register(this)
        rootLayout = LayoutInflater.from(activity).inflate(R.layout.new_home_step_view, null) as RelativeLayout
        initViews()

        PrefsStore.saveInt("KEY_TO_MAIN_ACTIVITY", 1)
        ClickUtils.reset()

        resetAndLoad()

        // Any exception from starting or binding the step service is swallowed here, so the screen
        // still works without steps.
        runCatching {
            startStepService()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Clears the header guide flag only when it is set, so later touches cause no redraw.
        // Returning false leaves scrolling and clicks to the RecyclerView.
        val item = userInfo?.data
        if (item?.isShowGuideLmk ?: false) {
            item.isShowGuideLmk = false
            adapter?.notifyItemChanged(0)
        }
        return false
    }

    fun onDestroyView() {

    }

    fun onHide() {

    }

    /**
     * 启动计步服务
     */
    private fun startStepService() {
        // The service is started with enableNotification taken from KEY_SHOW_NOTIFICATION_BAR
        // (default true), then bound with BIND_AUTO_CREATE.
        TodayStepManager.init(com.garrilix.common.app.AppGlobals.appContext)
        Intent(activity, TodayStepService::class.java).let {
            it.putExtra("enableNotification", PrefsStore.getBoolean("KEY_SHOW_NOTIFICATION_BAR", true))
            // 启动服务出现异常时忽略
            try {
                activity.startService(it)
            } catch (e: Exception) {
            }

            // The connection is stored so onDestroy can unbind it. On connect, the step count is
            // read once and shown, and then polled through startStepTimer.
            activity.bindService(it, object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    //更新计步业务
                    stepService = ISportStepInterface.Stub.asInterface(service)
                    try {
                        // With no interface the read gives 0, and baseStepCount is still added.
                        stepSum = stepService?.getCurrentTimeSportStep() ?: 0
                        stepSum += com.garrilix.common.app.AppGlobals.baseStepCount
                        updateStepSum()
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }

                    LogUtil.d(tag, "----initSetp----onServiceConnected 服务已启动")
                    //从服务中实时同步数据
                    startStepTimer()
                }

                override fun onServiceDisconnected(name: ComponentName) {

                }
            }.also { stepConnection = it }, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * 更新首页步数信息
     */
    private fun updateStepSum() {
        LogUtil.d(tag, "----initSetp----onServiceConnected mStepSum = +$stepSum")
        // Before the header is loaded, nothing is shown or saved; setData puts the sum in the
        // header.
        if (dataList.isNotEmpty()) {
            (dataList[0] as? NewHomeMainUserInfo)?.let {
                it.stepSum = stepSum
                adapter?.notifyItemChanged(0)
                // 保存该步数信息到本地
                PrefsStore.putInt("KEY_XXL_STEP", stepSum)
            }

        }
    }

    /**
     * 重新加载首页数据
     */
    fun reloadHomeData() {
        // Both views are hidden while the presenter reloads, so the current rows stay on screen
        // until setData or onLoadFailed.
        hideLoadingBar()
        hideEmptyView()

        NewMainStepItemViewBinder.setSelectedIndex(-1)
        presenter.loadHomeData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoldUpdateEvent(event: GoldUpdateEvent?) {
        // Ignored before any rows are loaded. Runs on the main thread, so it can touch the adapter
        // directly.
        if (event == null || dataList.isEmpty()) {
            return
        }
        (dataList[0] as? NewHomeMainUserInfo)?.let {
            it.data?.apply {
                // The gold value is re-read from KEY_USER_GOLD, default "0", and converted by
                // GoldUtils.toGold; the event itself carries no amount that is used.
                this.gold = GoldUtils.toGold(PrefsStore.getString("KEY_USER_GOLD", "0"))
            }
            adapter?.notifyItemChanged(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideEvent(event: HomeGuideEvent?) {
        event ?: return
        // Only the start of the MONEY_FORCE_WITHDRAW_GUIDE step matches, and it scrolls the list
        // back to the header.
        if (event.getPosition() == GuideMainUtils.getGuidePosition(GuideMainUtils.GuideType.MONEY_FORCE_WITHDRAW_GUIDE)
            && event.getStatus() == HomeGuideEvent.Status.START
        ) {
            recyclerView?.layoutManager?.scrollToPosition(0)
        }
    }

    /**
     * 重新加载数据
     */
    private fun resetAndLoad() {
        // 重新配置索引
        NewMainStepItemViewBinder.setSelectedIndex(-1)
        // Unlike reloadHomeData, this leaves the loading bar and empty view as they are; onCreate
        // and reloadIfFailed use it.
        presenter.loadHomeData()
    }

    /**
     * 获取根布局
     */
    fun getRootView(): View? {
        return rootLayout;
    }

    /**
     * 刷新首页数据
     */
    override fun onRefresh() {
        // Posts TabConfigEvent before reloading. setData and onLoadFailed both end the spinner.
        EventBus.getDefault().post(TabConfigEvent())
        presenter.loadHomeData()
    }

    fun onStepRequest() {
        listener.requestStep()
    }

    fun stopFloatingWidget() {
        floatingWidget?.stop();
    }

    /**
     * 数据加载失败时重新拉取数据
     */
    fun reloadIfFailed() {
        // Retries only after onLoadFailed, and clears the flag first so that a second call does
        // not load twice.
        if (loadFailed) {
            loadFailed = false
            resetAndLoad()
        }
    }

    /**
     * 获取用户的主页信息
     */
    fun getUserInfo(): NewHomeMainUserInfo? {
        // Null until a header has been loaded. After a header without data it may be non-null
        // while its data is null.
        return userInfo
    }
}
