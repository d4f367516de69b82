package com.garrilix.walk.home.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.walk.ATMTaskInfo
import com.garrilix.common.bean.walk.FlowRewardBean
import com.garrilix.common.bean.walk.HomeImageTask
import com.garrilix.common.bean.walk.HomeLotteryTask
import com.garrilix.common.bean.walk.HomeMeDivider
import com.garrilix.common.bean.walk.HomeSingleImageTask
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeTaskCategoryTitle
import com.garrilix.common.bean.walk.HomeToolImageTask
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.NewHomeDoubleTask
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.NewHomeSingleTask
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.bean.walk.SignRewardBean
import com.garrilix.common.bean.walk.VideoTaskInfo
import com.garrilix.common.event.PositionConstants
import com.garrilix.common.network.Api
import com.garrilix.common.network.Result
import com.garrilix.common.utils.ToastUtils
import com.garrilix.walk.dialogk.KNewSignInTaskDialog
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.view.NewHomeStepView
import com.google.gson.JsonObject
import com.lxj.xpopup.XPopup
import kotlin.concurrent.thread

/**
 * Asks the server for the home data and the home's earnings, off the main thread, and hands the
 * answers to [view] on it. The daily sign-in dialog shows over [activity] once the first load has
 * found today unsigned.
 */
class HomeStepPresenter(private val activity: Activity) {
    /** The home view the answers go to; the host hands it over. */
    var view: NewHomeStepView? = null
    private val main = Handler(Looper.getMainLooper())
    private var signChecked = false

    /** The answer of walk/home: the header, the rows ({"type", "item"}) and the task list. */
    class HomeData(val header: NewHomeMainUserInfo?, val rows: List<JsonObject>?, val tasks: HomeTask?)

    fun loadHomeData() = call({ Api.get<HomeData>("walk/home") }) { result ->
        val home = result.data
        if (home?.header == null) {
            view?.onLoadFailed(result.message ?: "no home data")
        } else {
            HomeActivity.dataState = 1
            view?.setData(items(home))
            if (!signChecked) checkSignIn()
        }
    }

    private fun checkSignIn() = call({ Api.get<SignInDataHomeBean>("walk/sign/info") }) { result ->
        val days = result.data ?: return@call
        signChecked = true
        if (!days.today_signed) {
            XPopup.Builder(activity).asCustom(KNewSignInTaskDialog(activity, days, ::signIn) {}).show()
        }
    }

    /** Signs today in; a day with a reward video plays it first. */
    private fun signIn(day: SignInDataHomeBean.DailyGold) = afterVideo(day.jlsp_num > 0) {
        call({ Api.post<SignRewardBean>("walk/sign") }) { result ->
            result.data?.let { view?.onSignReward(it); showGold(it.user_gold) } ?: view?.onError(result.message.orEmpty())
        }
    }

    /** Takes the ready header task at [index]: the new gold and header tasks go to the view. */
    fun takeHeaderTask(index: Int) = call({ Api.post<NewHomeMainUserInfo>("walk/task/take", "index" to "$index") }) { result ->
        result.data?.let { showGold(it.data?.gold ?: 0); view?.updateTaskBeans(it.taskBeanList) } ?: view?.onError(result.message.orEmpty())
    }

    /** Plays the reward video, then the server grants the row's gold and its next countdown. */
    fun watchVideo(item: VideoTaskInfo) = afterVideo(true) {
        call({ Api.post<FlowRewardBean>("walk/video") }) { result ->
            result.data?.let {
                item.data.remain_time = it.remain_time
                view?.onFlowReward(it)
                showGold(it.user_gold)
            } ?: view?.onError(result.message.orEmpty())
        }
    }

    /** Withdraws the row's money; a refusal shows the server's message. */
    fun withdraw(item: ATMTaskInfo) = call({ Api.post<HomeWithdrawMoneyInfo>("walk/withdraw", "money" to item.money) }) { result ->
        result.data?.let { view?.showWithdrawInfo(it) } ?: ToastUtils.showToast(result.message ?: "提现失败")
    }

    private fun showGold(gold: Int) = view?.onGoldReceived(GoldBean(gold), "")

    private fun afterVideo(video: Boolean, then: () -> Unit) {
        if (!video) return then()
        RewardVideoPresenter.getInstance(activity).apply {
            setRewardInfo(PositionConstants.HOME_VIDEO, "", "")
            setRewardListener(then)
            showRewardVideo(0, activity)
        }
    }

    /** Runs [request] off the main thread and hands its answer to [done] on it. */
    private fun <T> call(request: () -> Result<T>, done: (Result<T>) -> Unit) {
        thread { request().let { main.post { done(it) } } }
    }

    /** The header first, then each row as its registered class, then the tasks. */
    private fun items(home: HomeData): List<Any> = listOf<Any>(home.header!!) +
        home.rows.orEmpty().mapNotNull { row -> rowTypes[row["type"].asString]?.let { Api.gson.fromJson(row["item"], it) } } +
        home.tasks?.data?.list.orEmpty()

    private val rowTypes = mapOf(
        "single_image" to HomeSingleImageTask::class.java, "single" to NewHomeSingleTask::class.java,
        "double" to NewHomeDoubleTask::class.java, "lottery" to HomeLotteryTask::class.java,
        "image" to HomeImageTask::class.java, "tool" to HomeToolImageTask::class.java,
        "divider" to HomeMeDivider::class.java, "title" to HomeTaskCategoryTitle::class.java,
        "video" to VideoTaskInfo::class.java, "atm" to ATMTaskInfo::class.java
    )
}
