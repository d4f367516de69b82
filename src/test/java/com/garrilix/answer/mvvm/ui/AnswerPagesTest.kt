/*
 * Runs the challenge home page and the wallet page in a BaseReplaceFragmentActivity against an
 * in-process BackendServer. Each test edits the server's JSON to pick a status, then asserts on
 * texts, toasts and started activities. host starts a page through a plain Activity, builds the
 * page's activity from the intent that start produced, and records the controller for the
 * teardown. The server answers on another thread, so each step waits with await. Taps first pass
 * 600 ms of looper time, and popups are looked up top-down among the content children.
 */
package com.garrilix.answer.mvvm.ui

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.answer.R
import com.garrilix.answer.fragment.AnswerIdiomNewFragment
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.activity.WithdrawRecordsActivity
import com.garrilix.answer.mvvm.ui.fragment.AnswerHomeFragment
import com.garrilix.answer.mvvm.ui.fragment.UserWalletFragment
import com.garrilix.backend.BackendServer
import com.garrilix.common.network.Api
import com.garrilix.common.utils.ClickUtils
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.google.gson.JsonArray
import kotlinx.coroutines.job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import unnamed.PrefsStore
import java.time.Duration

/** The challenge home, its task dialog and the wallet against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AnswerPagesTest {
    /**
     * A new server per test instance, so edits made to its data never reach another test.
     */
    private val server = BackendServer.start(0)
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Result object of an endpoint's stored JSON. The getters below re-read it on every access, so
     * an edit through them changes what the server answers on the next request.
     */
    private fun res(path: String) = server.data[path].asJsonObject["result"].asJsonObject
    private val wallet get() = res("/wallet/info")
    private val home get() = res("/answer/home")
    /**
     * The live object inside the home result; its lives and next_live_time values feed the lives
     * count and its countdown text.
     */
    private val lives get() = home.getAsJsonObject("live")

    /** Closed after each test: open pages stay on EventBus. */
    private val pages = mutableListOf<ActivityController<BaseReplaceFragmentActivity>>()

    @Before
    fun pointAtServer() {
        Api.baseUrl = server.baseUrl
        // Resets ClickUtils before every test, so state left by an earlier test does not affect
        // the first tap here.
        ClickUtils.reset()
    }

    @After
    fun closePagesAndStopServer() {
        // Each page goes down in lifecycle order, pause then stop then destroy, before the server
        // stops.
        pages.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /**
     * The launcher activity only serves to call BaseReplaceFragmentActivity.start. The real host
     * is then built from the intent that call started, read back through the shadow.
     */
    private fun host(page: Fragment) = Robolectric.buildActivity(Activity::class.java).setup().get().let {
        BaseReplaceFragmentActivity.start(page, it)
        Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(it).nextStartedActivity).setup().also(pages::add)
    }

    /**
     * Moves the main looper's clock forward by ms and runs whatever falls due; with the default 0
     * it only runs tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds (the server answers on another thread). */
    private fun await(done: () -> Boolean) {
        // Up to 200 rounds with 25 ms sleeps, about five seconds, before the test fails.
        repeat(200) { idle(); if (done()) return; Thread.sleep(25) }
        throw AssertionError("not shown")
    }

    /**
     * Texts of every TextView under v, depth-first in child order, hidden ones included. Views
     * that are neither a TextView nor a group add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The topmost view with [id]: popups lie over the page. */
    private fun <T : View> Activity.v(id: Int): T? = findViewById<ViewGroup>(android.R.id.content)!!.let { c ->
        (c.childCount - 1 downTo 0).firstNotNullOfOrNull { c.getChildAt(it).findViewById<T>(id) }
    }
    private fun Activity.text(id: Int) = v<TextView>(id)!!.text.toString()
    /**
     * False both when no view has the id and when the view exists but is not on screen.
     */
    private fun Activity.shown(id: Int) = v<View>(id)?.isShown == true

    /** Taps [id] once the repeat-tap guards let it through. */
    private fun Activity.tap(id: Int) = idle(600).also { v<View>(id)!!.performClick() }
    /**
     * Pops the next intent this activity started from the shadow's queue, so successive calls see
     * successive starts.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity
    /**
     * One string per attached row: that row's texts joined with single spaces, which is the form
     * the task and tier assertions compare against.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { texts(getChildAt(it)).joinToString(" ") }
    private fun RecyclerView.tapRow(i: Int, id: Int) = idle(600).also { getChildAt(i).findViewById<View>(id)!!.performClick() }

    @Test
    fun homeShowsEachStatus() {
        // Expected notice per status. Status 2 is absent because it shows the progress bar instead
        // of a notice.
        val notices = mapOf(1 to "报名闯关，最高可得1000元", 3 to "再闯20关，可提现1元", 4 to "再赚0.42元，即可提现")
        // cgNum 120 feeds the status-2 progress, giving a bar at 120 and the text 120/1000.
        home.getAsJsonObject("cgingInfo").addProperty("cgNum", 120)
        for (status in 1..4) {
            home.addProperty("bmCgStatus", status)
            // For status 4, -1 is expected to show the full-lives text. 600 seconds shows as
            // 10:00, or as 09:5x once the page's animations have moved the clock.
            lives.addProperty("next_live_time", if (status == 4) -1 else 600)
            // Each status gets its own hosted page; all of them are closed together in the
            // teardown.
            val a = host(AnswerHomeFragment()).get()
            await { a.text(R.id.tv_lives) == "2" }
            assertEquals("¥0.30", a.text(R.id.tv_withdraw_limit))
            // The page's animations move the clock on.
            assertTrue(a.text(R.id.tv_next_live).matches(Regex(if (status == 4) "已满" else "10:00|09:5\\d")))
            assertEquals(status == 2, a.shown(R.id.include_pass_progress_bar))
            if (status == 2) {
                assertEquals(120, a.v<ProgressBar>(R.id.progress_bar)!!.progress)
                assertEquals("120/1000", a.text(R.id.tv_cg_num))
                // The remaining time may already have ticked just below three days, so both forms
                // are accepted.
                assertTrue(a.text(R.id.tv_remaining_time).matches(Regex("剩余时间:(3天00:00:00|2天23:59:5\\d)")))
            } else {
                assertEquals(notices[status], a.text(R.id.tv_notice_info))
            }
        }
    }

    @Test
    fun startJoinsTheChallengeOrOpensTheRoundOrTheEnergyDialog() {
        // Kept as a controller so back() below can pause and resume the same page.
        val page = host(AnswerHomeFragment())
        val a = page.get()
        await { a.v<View>(R.id.tv_join) != null }
        a.tap(R.id.tv_join)
        // Joined, the sign-in check held back for the dialog runs.
        await { a.v<View>(R.id.tv_join) == null && a.shown(R.id.include_pass_progress_bar) && a.v<View>(R.id.tv_sign) != null }
        // Passes 700 ms of looper time so the started activity is recorded before started() reads
        // it.
        idle(700)
        assertEquals(AnswerQYActivity::class.java.name, a.started().component!!.className)

        // Back on the page it reloads.
        fun back(n: Int) {
            // Makes the server answer status 3 with n lives, then pauses and resumes the page.
            // Waiting for the new lives text proves that the reload happened.
            home.addProperty("bmCgStatus", 3)
            lives.addProperty("lives", n)
            page.pause().resume()
            await { a.text(R.id.tv_lives) == "$n" }
        }
        back(3)
        // With lives left, the start button is expected to open AnswerIdiomNewFragment in a new
        // page.
        a.tap(R.id.iv_start_up)
        idle(700)
        assertEquals(AnswerIdiomNewFragment::class.java.name, a.started().getStringExtra("fragment"))
        // With zero lives the same tap opens the energy dialog, whose free button brings the count
        // to 1 and closes it.
        back(0)
        a.tap(R.id.iv_start_up)
        idle(700)
        a.tap(R.id.tv_free)
        await { a.text(R.id.tv_lives) == "1" && a.v<View>(R.id.tv_free) == null }
        assertEquals("免费领能量成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun homeSignsInFlipsTheBroadcastRanksAndSwitchesTheMusic() {
        home.addProperty("bmCgStatus", 2)
        val a = host(AnswerHomeFragment()).get()
        await { a.v<View>(R.id.tv_sign) != null }
        // Set only after the page has loaded, so a count of 5 can only come from the reload that
        // follows signing in.
        lives.addProperty("lives", 5)
        a.tap(R.id.tv_sign)
        await { a.v<View>(R.id.tv_sign) == null && a.text(R.id.tv_lives) == "5" }

        val flipper = a.v<ViewGroup>(R.id.vf_rolling_info)!!
        await { flipper.childCount == 3 && texts(flipper).isNotEmpty() }
        // Three flipper pages holding 2, 2 and 1 entries: five broadcast entries placed two per
        // page.
        assertEquals(listOf(2, 2, 1), (0..2).map { (flipper.getChildAt(it) as ViewGroup).childCount })
        assertEquals(listOf("用户138****2345", "闯关成功，提现1000元", "用户159****0812", "签到领取0.30元"), texts(flipper.getChildAt(0)))

        a.tap(R.id.tv_ranking)
        await { a.v<ViewGroup>(R.id.ll_rank)?.childCount == 4 }

        a.tap(R.id.iv_switch_bg)
        // Tapping the switch stores false under KEY_OPEN_ANSWER_MUSIC (read here with a default of
        // true) and swaps the music icon to the closed one.
        assertFalse(PrefsStore.getBoolean("KEY_OPEN_ANSWER_MUSIC", true))
        assertEquals(R.mipmap.icon_close_vioce, shadowOf(a.v<ImageView>(R.id.iv_music)!!.drawable).createdFromResId)
    }

    @Test
    fun waitingRewardWithdrawsFromTheBadgeAndEndsTheChallenge() {
        home.addProperty("bmCgStatus", 2)
        // A remainingTime of -1 makes the page open the challenge result popup, with its
        // tv_action, straight after loading.
        home.getAsJsonObject("cgingInfo").addProperty("remainingTime", -1)
        // Nothing waits: the challenge result offers 继续闯关 alone.
        val none = host(AnswerHomeFragment()).get()
        await { none.v<View>(R.id.tv_action) != null }
        assertEquals("限时闯关进行中", none.text(R.id.tv_title))
        assertFalse(none.shown(R.id.tv_withdraw))
        // With cgadopt 30 the same home opens the result as a success, with a badge that leads to
        // withdrawing.
        home.addProperty("cgadopt", 30)
        val a = host(AnswerHomeFragment()).get()
        await { a.v<View>(R.id.tv_action) != null }
        assertEquals("闯关成功", a.text(R.id.tv_title))
        assertEquals("剩余时间:00:00:00", a.text(R.id.tv_remaining_time))
        a.tap(R.id.lav_un_withdraw)
        assertEquals("立即提现1.00元", a.text(R.id.tv_withdraw))
        a.tap(R.id.tv_withdraw)
        // The withdraw first asks for phone verification; 1234 is the code the server accepts, as
        // the dialog test also shows.
        a.v<TextView>(R.id.et_phone)!!.text = "13900001111"
        a.v<TextView>(R.id.et_code)!!.text = "1234"
        a.tap(R.id.tv_confirm)
        await { a.v<View>(R.id.tv_wechat) != null }
        // After verification the way dialog appears. Choosing a way completes the withdrawal,
        // which also hides the badge.
        a.tap(R.id.tv_wechat)
        await { ShadowToast.getTextOfLatestToast() == "提现申请成功" && !a.shown(R.id.lav_un_withdraw) }

        // Reloaded, the challenge is over: nothing pops.
        val b = host(AnswerHomeFragment()).get()
        // The fragment is read from the manager to reach its view model. Its challenge result must
        // have arrived before a missing popup proves anything.
        val page = b.supportFragmentManager.fragments[0] as AnswerHomeFragment
        await { page.mViewModel.qyResultLiveData().value != null && b.text(R.id.tv_notice_info) == "再闯20关，可提现1元" }
        assertNull(b.v<View>(R.id.tv_action))
    }

    @Test
    fun taskDialogTabsCacheGoDoAndClaim() {
        home.addProperty("bmCgStatus", 3)
        val a = host(AnswerHomeFragment()).get()
        await { a.text(R.id.tv_lives) == "2" }
        a.tap(R.id.lav_task)
        val list = a.v<RecyclerView>(R.id.recycler_view)!!
        // The dialog asks for its first tab twice as it opens: both answers are in before the tab changes.
        val loads = (a.supportFragmentManager.fragments[0] as AnswerHomeFragment).mViewModel.viewModelScope.coroutineContext.job
        // The wait also requires every child coroutine of the view model's scope to be finished,
        // so a late first-tab answer cannot overwrite the second tab's rows.
        await { list.rows().size == 3 && list.rows()[1] == "答对10道题 +0.10元 领取" && loads.children.none { it.isActive } }
        idle()
        a.tap(R.id.tv_tab_second)
        await { list.rows().size == 2 && list.rows()[0] == "闯过5关 +0.30元 领取" }
        // Renames the first task of tab 1 on the server. After switching back, the row still
        // starts with the old title, which shows the tab came from its cache.
        server.data["tasks"].asJsonObject["1"].asJsonArray[0].asJsonObject.addProperty("title", "签到一次")
        a.tap(R.id.tv_tab_first)
        await { list.rows().size == 3 }
        assertTrue(list.rows()[0].startsWith("每日签到"))

        // The last claimable one claimed, it closes; shown again, it reloads.
        list.tapRow(1, R.id.stv_btn)
        await { a.v<View>(R.id.recycler_view) == null }
        assertEquals("恭喜您领了0.10元", ShadowToast.getTextOfLatestToast())
        a.tap(R.id.lav_task)
        // Reopened, the dialog reloads from the server: the renamed task now shows, and the
        // claimed row reads as already claimed.
        await { list.rows()[0].startsWith("签到一次") && list.rows()[1] == "答对10道题 +0.10元 已领取" }
        list.tapRow(2, R.id.stv_btn)
        assertNull(a.v<View>(R.id.recycler_view))
        assertEquals(UserWalletFragment::class.java.name, a.started().getStringExtra("fragment"))
    }

    private val Activity.tiers get() = findViewById<RecyclerView>(R.id.rv_task)!!
    private fun Activity.balance() = findViewById<TextView>(R.id.tv_money)!!.text.toString()

    @Test
    fun walletWithdrawsThroughEveryCheck() {
        // Granted first, so the phone check runs with READ_PHONE_NUMBERS already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        val a = host(UserWalletFragment()).get()
        await { a.tiers.childCount == 3 }
        assertEquals("1.58", a.balance())
        // A balance of 1.58 covers the 0.30 and 1.00 tiers; the 5.00 tier offers answering
        // questions instead of a withdraw button.
        assertEquals(listOf("0.30元 提现", "1.00元 提现", "5.00元 去答题"), a.tiers.rows())
        // This tier asks for each check: WeChat bound, phone, video, captcha.
        a.tiers.tapRow(1, R.id.stv_status_btn)
        // 1.58 minus the 1.00 tier leaves 0.58 once every check has passed.
        await { a.v<View>(R.id.tv_next) != null && a.balance() == "0.58" }
        listOf("绑定微信成功", "手机号认证成功", "广告").forEach { assertTrue(it, ShadowToast.showedToast(it)) }

        a.tap(R.id.tv_withdraw_detail)
        // The records page is built from the intent the detail tap started, taken from the
        // application's queue.
        val records = Robolectric.buildActivity(WithdrawRecordsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        await { texts(records.window.decorView).any { it.contains("微信  1.00元") } }
    }

    @Test
    fun walletTiersCheckTheBalanceOrGoAnswering() {
        // 0.20 is below the lowest 0.30 tier, so tapping the first row only shows the low-balance
        // toast.
        wallet.addProperty("money", "0.20")
        val page = host(UserWalletFragment())
        val a = page.get()
        await { a.tiers.childCount == 3 }
        a.tiers.tapRow(0, R.id.stv_status_btn)
        assertEquals("账户余额不足\n无法提现", ShadowToast.getTextOfLatestToast())
        // Without a joined challenge, the 5.00 row offers joining first; joining then starts
        // AnswerQYActivity.
        a.tiers.tapRow(2, R.id.stv_status_btn)
        a.tap(R.id.tv_join)
        await { a.v<View>(R.id.tv_join) == null }
        assertEquals(AnswerQYActivity::class.java.name, a.started().component!!.className)

        // Back on the page it reloads.
        fun back(money: String) {
            // Each call sets a new balance, so waiting for it proves that the resume reload ran.
            wallet.addProperty("money", money)
            page.pause().resume()
            await { a.balance() == money }
        }
        // Status 3 with lives left makes the 5.00 row open a round directly.
        home.addProperty("bmCgStatus", 3)
        back("0.40")
        a.tiers.tapRow(2, R.id.stv_status_btn)
        assertEquals(AnswerIdiomNewFragment::class.java.name, a.started().getStringExtra("fragment"))
        // With no lives left, the same row opens the energy dialog instead.
        lives.addProperty("lives", 0)
        back("0.50")
        a.tiers.tapRow(2, R.id.stv_status_btn)
        a.tap(R.id.tv_free)
        await { ShadowToast.getTextOfLatestToast() == "免费领能量成功" }

        // An empty rule_list leaves no tiers, so the page shows its no-data view.
        wallet.getAsJsonObject("level_withdraw").add("rule_list", JsonArray())
        back("0.60")
        assertTrue(a.shown(R.id.tv_no_data))
    }
}
