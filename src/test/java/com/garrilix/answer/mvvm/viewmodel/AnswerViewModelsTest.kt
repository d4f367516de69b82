package com.garrilix.answer.mvvm.viewmodel

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.garrilix.backend.BackendServer
import com.garrilix.common.network.Api
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The answer part's server rules, through its view models against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AnswerViewModelsTest {
    private val server = BackendServer.start(0)
    private val home = AnswerHomeViewModel()
    private val wallet = UserWalletViewModel()

    @Before
    fun pointAtServer() {
        Api.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() = server.stop()

    /** Runs [start] and the main looper until [live] gets a new value, and gives it. */
    private fun <T> next(live: LiveData<T>, start: () -> Unit): T {
        val got = mutableListOf<T>()
        val observer = Observer<T> { got += it }
        live.observeForever(observer)
        got.clear()
        start()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (got.isNotEmpty()) return got[0].also { live.removeObserver(observer) }
            Thread.sleep(25)
        }
        fail("nothing posted")
        throw AssertionError()
    }

    private fun walletInfo() = next(wallet.answerWithdrawData) { wallet.loadWithdrawInfo() }.data!!

    @Test
    fun twoStepWithdrawPaysOutOnTheSecondStep() {
        assertEquals("1.00", next(wallet.withdrawData) { wallet.withdraw("1", "2") }!!.money)
        assertEquals("1.58", walletInfo().money)
        assertEquals("提现申请成功", next(wallet.withdrawData) { wallet.withdraw("2", "2") }!!.withdraw_tips_title)
        val info = walletInfo()
        assertEquals("0.58", info.money)
        assertEquals(3, info.level_withdraw!!.rule_list!![1].withdraw_status)
        // The paid tier is closed, and a tier above the balance is refused at the first step.
        assertNull(next(wallet.withdrawData) { wallet.withdraw("1", "2") })
        server.data["/wallet/info"].asJsonObject["result"].asJsonObject.addProperty("money", "0.10")
        assertNull(next(wallet.withdrawData) { wallet.withdraw("1", "1") })
    }

    @Test
    fun claimingATaskMarksItClaimedAndAddsTheReward() {
        val tasks = next(home.gameTaskListData()) { home.loadGameTasks("1") }.data!!.taskList!!
        assertEquals(listOf(0, 1, 0), tasks.map { it.status })
        assertEquals("0.10", next(home.takeTaskResultData()) { home.takeTaskReward("2") }!!.red)
        assertEquals(2, next(home.gameTaskListData()) { home.loadGameTasks("1") }.data!!.taskList!![1].status)
        assertEquals("1.68", walletInfo().money)
        // Claimed once only; an unfinished task has nothing to claim.
        assertNull(next(home.takeTaskResultData()) { home.takeTaskReward("2") })
        assertNull(next(home.takeTaskResultData()) { home.takeTaskReward("3") })
    }

    @Test
    fun signingInMarksTodaySigned() {
        val before = next(home.signInLiveData()) { home.refreshCgTask() }!!
        assertEquals(0, before.daily_gold!!.single { it.is_today == true }.is_signed)
        next(home.signInResultLiveData()) { home.signIn() }!!
        val after = next(home.signInLiveData()) { home.refreshCgTask() }!!
        assertEquals(1, after.daily_gold!!.single { it.is_today == true }.is_signed)
        assertEquals(false, after.signed_finish)
        // Once a day.
        assertNull(next(home.signInResultLiveData()) { home.signIn() })
    }
}
