/*
 * Robolectric tests of the tool dialogs, each shown through XPopup on a bare AppCompatActivity.
 * Every dialog gets the count lambda, so calls counts its callbacks, while choices are read back
 * from PrefsStore or from a callback's argument. show and tap run the main looper after acting, so
 * posted show and dismiss steps complete before the assertions. A dialog is treated as closed once
 * its views can no longer be found in the activity.
 */
package com.bramelix.zsjbt.tool.ui.dialog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bramelix.zsjbt.R
import com.donkingliang.labels.LabelsView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import me.simple.picker.widget.TextPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PrefsStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolDialogsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and calls
     * starts at 0.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private var calls = 0
    private val count: () -> Unit = { calls++ }

    private fun show(popup: BasePopupView) {
        // The popup is added into the activity's views, which is why findViewById on the activity
        // finds the dialog's views.
        XPopup.Builder(activity).asCustom(popup).show()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> view(id: Int): T? = activity.findViewById(id)
    /**
     * The !! fails the test if the view is absent; the idle afterwards runs the click's posted
     * dismiss and callback.
     */
    private fun tap(id: Int) = view<View>(id)!!.performClick().also { idle() }
    /**
     * Selects row index the way a tap on that row would, through the AdapterView item-click path.
     */
    private fun pick(id: Int, index: Int) = view<TextPickerView>(id)!!.run { performItemClick(null, index, 0) }
    private fun picked(id: Int) = view<TextPickerView>(id)!!.run { getItemAtPosition(checkedItemPosition) }
    /**
     * False once a dismissed popup has been removed from the view tree.
     */
    private fun shown(id: Int) = view<View>(id) != null

    @Test
    fun bloodTypePickerStoresTheParentsTypeAndCallsBack() {
        // The second argument picks the parent: 1 writes FATHER_BLOOD_TYPE and 2 writes
        // MOTHER_BLOOD_TYPE, as the assertions read.
        show(SelectBloodTypeDialog(activity, 1, count))
        tap(R.id.tvBloodType4)
        assertEquals("AB", PrefsStore.getString("FATHER_BLOOD_TYPE", ""))
        assertEquals(1, calls)
        // The dismissal needs 100 ms of looper time beyond the tap's idle before the views are
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(shown(R.id.tvBloodType4))
        show(SelectBloodTypeDialog(activity, 2, count))
        tap(R.id.tvBloodType3)
        assertEquals("O", PrefsStore.getString("MOTHER_BLOOD_TYPE", ""))
        assertEquals(2, calls)
    }

    @Test
    fun bloodTypeResultShowsPossibleAndImpossibleTypes() {
        // For parents O and AB, the children can be A or B and cannot be O or AB.
        show(BloodTypeResultDialog(activity, "O", "AB", count))
        assertEquals("A型、B型", view<TextView>(R.id.tvBloodType1)!!.text)
        assertEquals("O型、AB型", view<TextView>(R.id.tvBloodType2)!!.text)
        tap(R.id.tvConfirm)
        assertEquals(1, calls)
        assertFalse(shown(R.id.tvBloodType1))
    }

    @Test
    fun weightPickersOpenOnTheStoredWeightAndStoreOnConfirmOnly() {
        val dialogs = mapOf<String, () -> BasePopupView>(
            "SELECT_INIT_WEIGHT" to { SelectInitWeightDialog(activity, count) },
            "SELECT_NOW_WEIGHT" to { SelectNowWeightDialog(activity, count) },
            "SELECT_TARGET_WEIGHT" to { SelectTargetWeightDialog(activity, count) })
        // Each dialog is checked three times: Cancel after a pick keeps 150, Confirm with no pick
        // keeps 150, and Confirm after picking row 95 stores 155. Row i therefore stands for i +
        // 60 jin, the same mapping the weight page test asserts with 85 and 145.
        dialogs.forEach { (key, dialog) ->
            PrefsStore.save(key, "150")
            show(dialog())
            assertEquals("150斤", picked(R.id.textPickerView))
            pick(R.id.textPickerView, 95)
            tap(R.id.tvCancel)
            assertEquals("150", PrefsStore.load(key, ""))
            show(dialog())
            tap(R.id.tvConfirm)
            assertEquals("150", PrefsStore.load(key, ""))
            show(dialog())
            pick(R.id.textPickerView, 95)
            tap(R.id.tvConfirm)
            assertEquals("155", PrefsStore.load(key, ""))
        }
        // Six callbacks are two Confirms per dialog across three dialogs, so Cancel calls nothing.
        assertEquals(6, calls)
    }

    @Test
    fun keepTimePickerReturnsThePickOnConfirmOnly() {
        var result: String? = null
        val items = arrayOf("15分钟", "30分钟", "60分钟")
        // The callback receives the picked text; Cancel leaves result null.
        show(SelectMusicKeepTimeDialog(activity, items, "30分钟") { result = it })
        assertEquals("30分钟", picked(R.id.musicTimeTpv))
        pick(R.id.musicTimeTpv, 2)
        tap(R.id.tvCancel)
        assertNull(result)
        show(SelectMusicKeepTimeDialog(activity, items, "30分钟") { result = it })
        pick(R.id.musicTimeTpv, 2)
        tap(R.id.tvConfirm)
        assertEquals("60分钟", result)
    }

    @Test
    fun sportsTargetSwitchesListsAndStoresThePick() {
        show(SelectSportsTargetDialog(activity, "跑步", count))
        // The target is stored as a number key and a unit key and is saved on each pick, before
        // any Confirm. The first list is kilometres, where row 4 gives 5; the second label
        // switches to minutes starting at 10, where row 10 gives 60; the third switches to
        // kilocalories, where row 5 gives 100.
        val target = { PrefsStore.load("SPORT_TARGET_NUM", "") + PrefsStore.load("SPORT_TARGET_TYPE", "") }
        assertEquals("1公里", target())
        pick(R.id.textPickerView, 4)
        assertEquals("5公里", target())
        view<LabelsView>(R.id.labelsTarget)!!.getChildAt(1).performClick()
        assertEquals("10分钟", target())
        pick(R.id.textPickerView, 10)
        assertEquals("60分钟", target())
        view<LabelsView>(R.id.labelsTarget)!!.getChildAt(2).performClick()
        pick(R.id.textPickerView, 5)
        assertEquals("100千卡", target())
        // The confirm text is 开始 followed by the sport passed in.
        assertEquals("开始跑步", view<TextView>(R.id.tvConfirm)!!.text)
        tap(R.id.tvConfirm)
        assertEquals(1, calls)
        assertFalse(shown(R.id.labelsTarget))
    }

    @Test
    fun withdrawPrivacyPassesTrueFromTvCancelOnly() {
        var answer: Boolean? = null
        show(WithdrawPrivacyDialog(activity) { answer = it })
        // Confirm only closes the dialog; the callback stays unanswered.
        tap(R.id.tvConfirm)
        assertNull(answer)
        assertFalse(shown(R.id.tvCancel))
        show(WithdrawPrivacyDialog(activity) { answer = it })
        // Only tvCancel answers, and it answers true.
        tap(R.id.tvCancel)
        assertEquals(true, answer)
        assertFalse(shown(R.id.tvCancel))
    }

    @Test
    fun logOutTipsCallsBackOnConfirmOnly() {
        show(LogOutTipsDialog(activity, count))
        assertEquals("注销账号", view<TextView>(R.id.tv_title)!!.text)
        // Cancel closes the dialog without a callback.
        tap(R.id.tv_cancel)
        assertEquals(0, calls)
        assertFalse(shown(R.id.tv_title))
        show(LogOutTipsDialog(activity, count))
        tap(R.id.tv_confirm)
        assertEquals(1, calls)
        assertFalse(shown(R.id.tv_title))
    }

    @Test
    fun logOutSuccessIgnoresBackAndOutsideTapsAndCallsBackOnConfirm() {
        show(LogOutSuccessDialog(activity, count))
        // Neither the back key nor a click on the popup's root, the last child of the content
        // view, closes this dialog or finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        val content = view<ViewGroup>(android.R.id.content)!!
        content.getChildAt(content.childCount - 1).performClick()
        assertTrue(shown(R.id.tv_title))
        assertFalse(activity.isFinishing)
        // Only one button is offered, since tv_cancel is hidden.
        assertEquals(View.GONE, view<View>(R.id.tv_cancel)!!.visibility)
        tap(R.id.tv_confirm)
        assertEquals(1, calls)
        assertFalse(shown(R.id.tv_title))
    }
}
