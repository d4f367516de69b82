/*
 * Drives the two answer dialogs against an in-process BackendServer and checks what the server's
 * data holds afterwards. Each test shows a dialog through XPopup on a plain AppCompatActivity and
 * taps its views. It then polls the main looper with until, because the view model answers from a
 * background thread. The server's JSON is read for assertions and also edited before a dialog
 * opens, to pick the branch the dialog takes.
 */
package com.garrilix.answer.mvvm.ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.SecurityVerificationDialog
import com.garrilix.answer.mvvm.ui.dialog.SelectWithdrawWayDialog
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.backend.BackendServer
import com.garrilix.common.network.Api
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The challenge dialogs' own rules, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AnswerDialogsTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own server with untouched
     * data.
     */
    private val server = BackendServer.start(0)
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val vm = AnswerHomeViewModel()
    /**
     * The result member of the JSON stored under path. Tests read it for assertions or edit it to
     * change what that endpoint answers next.
     */
    private fun res(path: String) = server.data[path].asJsonObject["result"]

    @Before
    fun pointAtServer() {
        // Set before each test so Api requests reach this instance's server rather than one from
        // an earlier test.
        Api.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() = server.stop()

    /**
     * idle() runs the queued show work, so the dialog's views can be found from the activity right
     * after this returns.
     */
    private fun show(popup: BasePopupView) = XPopup.Builder(activity).asCustom(popup).show().also { idle() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> view(id: Int): T? = activity.findViewById(id)
    private fun tap(id: Int) = view<View>(id)!!.performClick()

    /** Runs the main looper until [done] holds (the view model answers from a background thread). */
    private fun until(done: () -> Boolean) {
        // 200 rounds with 25 ms sleeps give the background answer at least about five seconds
        // before the test fails.
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun securityDialogBindsThePhoneOnlyWithTheSmsCode() {
        show(SecurityVerificationDialog(activity, vm))
        view<EditText>(R.id.et_phone)!!.setText("13900001111")
        view<EditText>(R.id.et_code)!!.setText("0000")
        tap(R.id.tv_confirm)
        // A wrong code must be refused: the view model reports false and the server's bind_phone
        // stays false.
        until { vm.bindPhoneLiveData().value == false }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertEquals(false, res("/answer/home").asJsonObject["bind_phone"].asBoolean)
        // Same phone with a corrected code; only after this does the server's user record hold the
        // phone.
        view<EditText>(R.id.et_code)!!.setText("1234")
        tap(R.id.tv_confirm)
        until { vm.bindPhoneLiveData().value == true }
        assertEquals("13900001111", server.data["user"].asJsonObject["phone"].asString)
    }

    @Test
    fun alipayFirstAsksForTheAuthorisationThenPays() {
        // Gives the home result a cgadopt of 30 before the dialog opens. Under that data the first
        // tap is expected to stop at the authorisation step.
        res("/answer/home").asJsonObject.addProperty("cgadopt", 30)
        show(SelectWithdrawWayDialog(activity, vm))
        tap(R.id.tv_alipay)
        // After the first tap only the authorisation result is set: withdraw stays null and the
        // records list still has its single starting entry.
        until { vm.alipayLiveData().value != null }
        assertNull(vm.withdrawLiveData().value)
        assertEquals(1, res("/wallet/records").asJsonArray.size())
        // A second tap on the same option now pays, which appends a second record whose way field
        // is checked below.
        tap(R.id.tv_alipay)
        until { vm.withdrawLiveData().value == true }
        assertEquals("支付宝", res("/wallet/records").asJsonArray[1].asJsonObject["way"].asString)
    }
}
