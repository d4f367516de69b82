package com.garrilix.walk

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garrilix.backend.BackendServer
import com.garrilix.common.app.CommonApp
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.network.Api
import com.garrilix.walk.dialogk.KNewSignInTaskDialog
import com.garrilix.walk.dialogk.KNewTxSuccessDialog
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.utils.ReminderSettings
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.today.step.lib.TodayStepService
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import unnamed.Tracker
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalkTest {
    private val server = BackendServer.start(0)
    private var home: ActivityController<HomeActivity>? = null
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        Api.baseUrl = server.baseUrl
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TodayStepService::class.java), TodayStepService.binder)
    }

    @After
    fun tearDown() {
        home?.destroy()
        server.stop()
        CommonApp.adFree = false
        TodayStepService.steps = 0
        CommonApp.baseStepCount = 0
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until [done] holds (the home data comes from a background thread). */
    private fun await(done: () -> Boolean) {
        repeat(200) { idle(); if (done()) return; Thread.sleep(25) }
        fail("not shown")
    }

    private fun launch(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).also { home = it }.setup().get()
    private fun HomeActivity.shows(text: String) = text in texts(window.decorView)
    private fun <T : View> HomeActivity.v(id: Int): T = findViewById(id)!!
    private fun HomeActivity.startedFragment() = shadowOf(this).nextStartedActivity.getStringExtra("fragment")

    @Test
    @Config(qualifiers = "h2000dp")
    fun homeShowsTheServersDataAndLiveStepsAndOpensTheParts() {
        TodayStepService.steps = 3000
        CommonApp.baseStepCount = 500
        val a = launch()
        await { a.shows("3500步") }
        assertTrue(a.shows("1280金币"))
        assertEquals(12, (a.v<RecyclerView>(R.id.recycler_view).adapter as MultiTypeAdapter).items.map { it.javaClass }.toSet().size)
        // The rows with their countdowns (one tick so far): video 60 s, task 300 s.
        listOf("每日福利", "步数换金币", "幸运转盘", "活动专区", "计步工具", "00:59", "提现到微信", "日常任务", "成语闯关", "04:59").forEach {
            assertTrue(it, a.shows(it))
        }
        idle(1100)
        assertTrue(a.shows("00:58"))
        assertEquals(View.VISIBLE, a.v<View>(R.id.floatingWidget).visibility)
        assertEquals(View.VISIBLE, a.v<View>(R.id.animationLay).visibility)

        TodayStepService.steps = 3200
        idle(3000)
        assertTrue(a.shows("3700步"))
        a.updateGold("2000")
        idle()
        assertTrue(a.shows("2000金币"))

        idle(800)
        a.v<View>(R.id.fw_thousands_yuan_pass).performClick()
        assertEquals("com.garrilix.answer.mvvm.ui.fragment.AnswerHomeFragment", a.startedFragment())
        val list = a.v<RecyclerView>(R.id.recycler_view)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "计步工具" in texts(it) }.performClick()
        assertEquals("com.bramelix.zsjbt.tool.ui.fragment.ToolMainStepFragment", a.startedFragment())
    }

    @Test
    fun failedLoadShowsTheEmptyViewWhoseTapReloadsAndPullRefreshReloads() {
        Api.baseUrl = server.baseUrl + "down/"
        val a = launch()
        await { a.v<View>(R.id.empty_view).isShown }
        assertEquals(0, HomeActivity.dataState)
        Api.baseUrl = server.baseUrl
        a.v<View>(R.id.empty_view).performClick()
        await { a.shows("1280金币") }
        assertFalse(a.v<View>(R.id.empty_view).isShown)

        server.data.getAsJsonObject("/walk/home").getAsJsonObject("result").getAsJsonObject("header")
            .getAsJsonObject("data").addProperty("gold", 1500)
        // A pull ends in the layout's listener (its spinner animation doesn't run here).
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(a.v(R.id.pull_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        await { a.shows("1500金币") }
    }

    private fun show(popup: BasePopupView) = XPopup.Builder(host).asCustom(popup).show().also { idle() }
    private fun tap(id: Int) = host.findViewById<View>(id)!!.performClick().also { idle() }

    @Test
    fun signInDialogShowsTheDaysSignsClosesAndStoresTheReminder() {
        val days = Api.get<SignInDataHomeBean>("walk/sign/info").data!!
        var signed: SignInDataHomeBean.DailyGold? = null
        var cancelled = 0
        show(KNewSignInTaskDialog(host, days, { signed = it }, { cancelled++ }))
        val grid = host.findViewById<RecyclerView>(R.id.signInRv)!!
        assertEquals(listOf("第1天", "已签到", "第2天", "已签到", "今天", "+80", "第4天", "+100"), texts(grid).take(8))
        assertEquals("第7天", texts(grid)[12])
        // The last day is drawn apart: its own type, two columns wide.
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 1), (0 until 7).map { grid.adapter!!.getItemViewType(it) })
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(6))

        assertFalse(ReminderSettings.isEnabled(host))
        tap(R.id.reminder_sign_switch)
        assertTrue(ReminderSettings.isEnabled(host))
        assertTrue("homepg_signbegin_click" in Tracker.events)

        tap(R.id.signInBtn)
        assertEquals(3, signed!!.day)
        assertNull(host.findViewById(R.id.signInRv))
        show(KNewSignInTaskDialog(host, days, { signed = null }, { cancelled++ }))
        tap(R.id.closeIv)
        assertEquals(1, cancelled)
        assertEquals(3, signed!!.day)
        assertNull(host.findViewById(R.id.signInRv))
    }

    @Test
    fun withdrawSuccessDialogShowsTheResultRemindsThenCloses() {
        val result = Api.get<WithdrawResult>("walk/withdraw/result").data!!
        var code = -1
        show(KNewTxSuccessDialog(host, result) { code = it })
        assertEquals(R.mipmap.tx_icon_zfb_blue, shadowOf(host.findViewById<ImageView>(R.id.topIv)!!.drawable).createdFromResId)
        assertEquals("+0.30", host.findViewById<TextView>(R.id.moneyTv)!!.text.toString())
        assertTrue(texts(host.findViewById(R.id.adContainerFly)!!).single().startsWith("广告占位"))
        val button = host.findViewById<TextView>(R.id.submitBtnTv)!!
        assertEquals("提醒我明日签到", button.text.toString())
        tap(R.id.submitBtnTv)
        assertTrue(ReminderSettings.isEnabled(host))
        assertEquals("继续赚钱", button.text.toString())
        assertEquals(-1, code)
        tap(R.id.submitBtnTv)
        assertEquals(0, code)
        assertNull(host.findViewById(R.id.moneyTv))

        // Ad-free, WeChat, reminders already on: no ad, the WeChat icon, and the button closes.
        CommonApp.adFree = true
        show(KNewTxSuccessDialog(host, WithdrawResult(1, "1.00", true)) { code = it + 5 })
        assertEquals(R.mipmap.dialog_icon_wechat_top, shadowOf(host.findViewById<ImageView>(R.id.topIv)!!.drawable).createdFromResId)
        assertEquals(0, host.findViewById<ViewGroup>(R.id.adContainerFly)!!.childCount)
        assertEquals("继续赚钱", host.findViewById<TextView>(R.id.submitBtnTv)!!.text.toString())
        tap(R.id.submitBtnTv)
        assertEquals(5, code)
    }
}
