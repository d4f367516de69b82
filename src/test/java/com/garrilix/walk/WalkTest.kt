/*
 * Runs HomeActivity against an in-process BackendServer, with TodayStepService bound through the
 * shadow application. It checks the home list, its countdown rows, the sign-in and withdraw
 * dialogs and the header tasks. texts skips hidden TextViews, so shows only matches what is on
 * screen. The background load is awaited by polling the looper, and countdowns are moved forward
 * with idleFor in 1100 ms ticks. The teardown resets the static step counts and the adFree flag
 * that the tests change.
 */
package com.garrilix.walk

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garrilix.backend.BackendServer
import com.garrilix.common.app.CommonApp
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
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
import org.robolectric.shadows.ShadowToast
import unnamed.PrefsStore
import unnamed.Tracker
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalkTest {
    /**
     * A new server per test instance, so data edits stay within one test.
     */
    private val server = BackendServer.start(0)
    private var home: ActivityController<HomeActivity>? = null
    /**
     * Lazy, so only the dialog tests that use it build this plain host activity.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        Api.baseUrl = server.baseUrl
        val app = RuntimeEnvironment.getApplication()
        // Makes a bindService call for TodayStepService connect to TodayStepService.binder, from
        // which HomeActivity gets its steps.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TodayStepService::class.java), TodayStepService.binder)
    }

    @After
    fun tearDown() {
        // home stays null when a test never launched HomeActivity.
        home?.destroy()
        server.stop()
        // These are static and would otherwise carry into the next test.
        CommonApp.adFree = false
        TodayStepService.steps = 0
        CommonApp.baseStepCount = 0
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Hidden TextViews add nothing, so a text on a gone or invisible view never counts as shown.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until [done] holds (the home data comes from a background thread). */
    private fun await(done: () -> Boolean) {
        // Up to 200 rounds with 25 ms sleeps, about five seconds, before the test fails.
        repeat(200) { idle(); if (done()) return; Thread.sleep(25) }
        fail("not shown")
    }

    /**
     * The controller is stored before setup, so the teardown can destroy it even when setup or a
     * later step fails.
     */
    private fun launch(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).also { home = it }.setup().get()
    private fun HomeActivity.shows(text: String) = text in texts(window.decorView)
    private fun <T : View> HomeActivity.v(id: Int): T = findViewById(id)!!
    /**
     * The fragment class name the home passed to the activity it just started.
     */
    private fun HomeActivity.startedFragment() = shadowOf(this).nextStartedActivity.getStringExtra("fragment")

    @Test
    @Config(qualifiers = "h2000dp")
    fun homeShowsTheServersDataAndLiveStepsAndOpensTheParts() {
        // The step count shown is expected to be steps plus baseStepCount: 3000 + 500 shows as
        // 3500步.
        TodayStepService.steps = 3000
        CommonApp.baseStepCount = 500
        val a = launch()
        await { a.shows("3500步") }
        assertTrue(a.shows("1280金币"))
        // Counts distinct item classes rather than rows, so the check holds however many rows
        // share a type.
        assertEquals(12, (a.v<RecyclerView>(R.id.recycler_view).adapter as MultiTypeAdapter).items.map { it!!.javaClass }.toSet().size)
        // The rows with their countdowns (one tick so far): video 60 s, task 300 s.
        listOf("每日福利", "步数换金币", "幸运转盘", "活动专区", "计步工具", "00:59", "提现到微信", "日常任务", "成语闯关", "04:59").forEach {
            assertTrue(it, a.shows(it))
        }
        assertFalse(a.shows("去抽奖"))
        // One tick of 1100 ms moves the 60 s video countdown on by one second, from 00:59 to
        // 00:58.
        idle(1100)
        assertTrue(a.shows("00:58"))
        assertEquals(View.VISIBLE, a.v<View>(R.id.floatingWidget).visibility)
        assertEquals(View.VISIBLE, a.v<View>(R.id.animationLay).visibility)

        // Once the periodic step read has run within the 3000 ms passed, 3200 + 500 shows as
        // 3700步.
        TodayStepService.steps = 3200
        idle(3000)
        assertTrue(a.shows("3700步"))
        // Called directly on the activity, so the header follows it without any reload from the
        // server.
        a.updateGold("2000")
        idle()
        assertTrue(a.shows("2000金币"))

        idle(800)
        a.v<View>(R.id.fw_thousands_yuan_pass).performClick()
        assertEquals("com.garrilix.answer.mvvm.ui.fragment.AnswerHomeFragment", a.startedFragment())
        // The tool row is found by its text among the attached rows and then tapped as a whole.
        val list = a.v<RecyclerView>(R.id.recycler_view)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "计步工具" in texts(it) }.performClick()
        assertEquals("com.bramelix.zsjbt.tool.ui.fragment.ToolMainStepFragment", a.startedFragment())
    }

    @Test
    fun failedLoadShowsTheEmptyViewWhoseTapReloadsAndPullRefreshReloads() {
        // A base URL ending in down/ makes the home load fail, so the empty view shows and
        // dataState stays 0.
        Api.baseUrl = server.baseUrl + "down/"
        val a = launch()
        await { a.v<View>(R.id.empty_view).isShown }
        assertEquals(0, HomeActivity.dataState)
        Api.baseUrl = server.baseUrl
        // The URL is restored first, so the reload started by the empty view's tap succeeds.
        a.v<View>(R.id.empty_view).performClick()
        await { a.shows("1280金币") }
        assertFalse(a.v<View>(R.id.empty_view).isShown)

        // Gold is raised to 1500 so the reload after the pull can be told apart from the first
        // load.
        server.data.getAsJsonObject("/walk/home").getAsJsonObject("result").getAsJsonObject("header")
            .getAsJsonObject("data").addProperty("gold", 1500)
        // A pull ends in the layout's listener (its spinner animation doesn't run here).
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(a.v(R.id.pull_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        await { a.shows("1500金币") }
    }

    private fun show(popup: BasePopupView) = XPopup.Builder(host).asCustom(popup).show().also { idle() }
    private fun tap(id: Int) = host.findViewById<View>(id)!!.performClick().also { idle() }
    /**
     * Taps the first shown TextView, in depth-first order, whose text starts with the given
     * prefix.
     */
    private fun HomeActivity.tap(text: String) = views(window.decorView).first { it is TextView && it.isShown && it.text.startsWith(text) }.performClick()
    /**
     * v and every view below it, parents before their children.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    private fun walk(path: String) = server.data.getAsJsonObject(path).getAsJsonObject("result")
    /**
     * The gold the server currently holds in the home header.
     */
    private fun gold() = walk("/walk/home").getAsJsonObject("header").getAsJsonObject("data")["gold"].asInt

    @Test
    fun headerTaskIsTakenOnceReady() {
        val a = launch()
        // Waits until the sports task is ready, shown as +50 and claimable.
        await { a.shows("运动红包 +50 可领取") }
        // The other header task is tapped first. The later total of 1280 + 50 = 1330 shows that
        // only the ready task added gold.
        a.tap("喝水打卡")
        a.tap("运动红包")
        await { a.shows("1330金币") }
        // The new total is kept locally under KEY_USER_GOLD as well as on the server.
        assertEquals("1330", PrefsStore.getString("KEY_USER_GOLD", ""))
        assertEquals(1330, gold())
        // Its countdown starts again from the server's 300 s.
        assertTrue(texts(a.window.decorView).any { it.startsWith("运动红包 +50 04:5") })
        // Not ready on the server either: refused, nothing added.
        assertNull(Api.post<NewHomeMainUserInfo>("walk/task/take", "index" to "1").data)
        // Still 1330 after the refused direct request, so a task whose countdown runs cannot be
        // taken twice.
        assertEquals(1330, gold())
    }

    @Test
    fun homeShowsTheSignInDialogWhoseSignAddsTodaysGoldOnce() {
        val a = launch()
        await { a.findViewById<View>(R.id.signInRv) != null && a.shows("1280金币") }
        val grid = a.v<RecyclerView>(R.id.signInRv)
        // Days 1 and 2 already signed, today offering +80 and day 4 offering +100; only the first
        // eight texts are compared.
        assertEquals(listOf("第1天", "已签到", "第2天", "已签到", "今天", "+80", "第4天", "+100"), texts(grid).take(8))
        // The last day is drawn apart: its own type, two columns wide.
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 1), (0 until 7).map { grid.adapter!!.getItemViewType(it) })
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(6))
        // The popup takes its layout's width.
        assertEquals((300 * a.resources.displayMetrics.density).toInt(), (grid.parent as View).layoutParams.width)

        // The reminder switch shows the stored setting after each tap.
        val switch = a.v<SwitchCompat>(R.id.reminder_sign_switch)
        switch.performClick()
        assertTrue(switch.isChecked && ReminderSettings.isEnabled(a))
        assertTrue("homepg_signbegin_click" in Tracker.events)
        switch.performClick()
        assertFalse(switch.isChecked || ReminderSettings.isEnabled(a))

        // Today's entry has a reward video: it plays, then the server signs today.
        a.v<View>(R.id.signInBtn).performClick()
        // 1280 plus today's 80.
        await { a.shows("1360金币") }
        assertEquals("签到获得80金币", ShadowToast.getTextOfLatestToast())
        assertTrue(walk("/walk/sign/info")["today_signed"].asBoolean)
        // Signing closes the dialog.
        assertNull(a.findViewById(R.id.signInRv))

        home?.destroy()
        // A fresh launch after signing must not show the dialog again, now that the server reports
        // today_signed true. The 500 ms lets it appear if it were going to.
        val b = launch()
        await { b.shows("1360金币") }
        idle(500)
        assertNull(b.findViewById(R.id.signInRv))
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun withdrawRowPaysFromTheBalanceAndShowsTheSuccessDialog() {
        val a = launch()
        await { a.shows("去提现") }
        a.tap("去提现")
        await { a.findViewById<View>(R.id.moneyTv) != null }
        // From the starting 1.58 that the wallet test reads, paying the 0.30 row leaves 1.28.
        assertEquals("1.28", walk("/wallet/info")["money"].asString)
        assertEquals("0.30", server.data.getAsJsonObject("/wallet/records")["result"].asJsonArray.last().asJsonObject["money"].asString)
        assertEquals(R.mipmap.tx_icon_zfb_blue, shadowOf(a.v<ImageView>(R.id.topIv).drawable).createdFromResId)
        assertEquals("+0.30", a.v<TextView>(R.id.moneyTv).text.toString())
        // adFree is off here, so the ad container holds its placeholder text; in the adFree test
        // below it stays empty.
        assertTrue(texts(a.v(R.id.adContainerFly)).single().startsWith("广告占位"))
        val button = a.v<TextView>(R.id.submitBtnTv)
        assertEquals("提醒我明日签到", button.text.toString())
        // The first press turns the sign-in reminder on and relabels the button instead of closing
        // the dialog.
        button.performClick()
        assertTrue(ReminderSettings.isEnabled(a))
        assertEquals("继续赚钱", button.text.toString())
        // Only its buttons close it: the back key doesn't.
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.v<View>(R.id.moneyTv).isShown)
        // Continue closes the dialog and reloads the home.
        walk("/walk/home").getAsJsonObject("header").getAsJsonObject("data").addProperty("gold", 1500)
        button.performClick()
        await { a.shows("1500金币") }
        assertNull(a.findViewById(R.id.moneyTv))

        // 0.10 is below the row's 0.30, so the withdraw is refused and the balance stays as it
        // was.
        walk("/wallet/info").addProperty("money", "0.10")
        a.tap("去提现")
        await { ShadowToast.getTextOfLatestToast() == "余额不足，暂不能提现" }
        assertEquals("0.10", walk("/wallet/info")["money"].asString)
    }

    @Test
    fun withdrawSuccessDialogForWeChatWhenAdFreeAndRemindersOn() {
        // Stays -1 unless the callback runs; code = it + 5 then ends at 5 only if the callback was
        // passed 0.
        var code = -1
        CommonApp.adFree = true
        // Reminders are already on, so the button offers continuing at once rather than the
        // reminder step.
        ReminderSettings().putBoolean(ReminderSettings.SIGN_IN, host, true)
        show(KNewTxSuccessDialog(host, WithdrawResult(1, "1.00", true)) { code = it + 5 })
        assertEquals(R.mipmap.dialog_icon_wechat_top, shadowOf(host.findViewById<ImageView>(R.id.topIv)!!.drawable).createdFromResId)
        // With adFree on, nothing is added to the ad container.
        assertEquals(0, host.findViewById<ViewGroup>(R.id.adContainerFly)!!.childCount)
        assertEquals("继续赚钱", host.findViewById<TextView>(R.id.submitBtnTv)!!.text.toString())
        tap(R.id.submitBtnTv)
        assertEquals(5, code)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun videoRowGrantsItsGoldOnceItsCountdownRanOutAndTaskRowsOpenTheirPage() {
        val a = launch()
        await { a.shows("00:59") }
        // Tapping the row while it still counts down gives no reward, and so no toast.
        a.tap("00:5")
        idle()
        assertEquals(0, ShadowToast.shownToastCount())
        // 66 ticks of 1100 ms, 72.6 s in all, run well past the 60 s countdown.
        idle(66 * 1100)
        a.tap("去观看")
        // 1280 plus the video's 100.
        await { a.shows("1380金币") }
        assertEquals("获得100金币", ShadowToast.getTextOfLatestToast())
        // The row counts down from the server's time, then its video plays again.
        idle()
        // The row restarts at 01:00, the server's 60 s.
        assertTrue(a.shows("01:00"))
        idle(1100)
        assertTrue(a.shows("00:59"))
        // 60 more ticks run out the new countdown, so the video can be watched again: 1380 + 100 =
        // 1480.
        idle(60 * 1100)
        a.tap("去观看")
        await { a.shows("1480金币") }

        // Task rows open a web page, which is checked by the ending of its web_url.
        a.tap("去完成")
        assertTrue(shadowOf(a).nextStartedActivity.getStringExtra("web_url")!!.endsWith("rules.html?chengyu"))
    }
}
