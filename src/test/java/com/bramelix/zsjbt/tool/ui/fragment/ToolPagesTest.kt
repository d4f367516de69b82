/*
 * Robolectric tests of the news, user and settings pages and the log-out flow, each hosted in
 * BaseReplaceFragmentActivity the way the app opens it. host and logOutPage both read the intent a
 * tap or start call recorded on the shadow activity and then build the activity from that intent,
 * since Robolectric records started activities instead of launching them. The tests share
 * PrefsStore, NetUtils and LoginState across pages, so the order of taps inside a test matters.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bramelix.zsjbt.R
import com.garrilix.common.utils.NetUtils
import com.garrilix.login.LoginState
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import unnamed.AppConfig
import unnamed.PrefsStore
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolPagesTest {

    /**
     * start only records the intent on the launcher's shadow; building an activity from that
     * intent reproduces what the app would open.
     */
    private fun host(page: Fragment): BaseReplaceFragmentActivity {
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        BaseReplaceFragmentActivity.start(page, launcher)
        val intent = shadowOf(launcher).nextStartedActivity
        return Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, intent).setup().get()
    }

    @Test
    fun newsPageLoadsTheConfiguredAddressAndBackStepsThroughItsHistory() {
        // single() also checks that the host holds exactly one fragment.
        val page = host(ToolNewsFragment()).supportFragmentManager.fragments.single() as ToolNewsFragment
        val web = page.mDatabind.rootLayout.getChildAt(0) as WebView
        // The configured news address must point at a local server.
        assertTrue(AppConfig.config.zs_zixun_url.startsWith("http://localhost:"))
        assertEquals(AppConfig.config.zs_zixun_url, shadowOf(web).lastLoadedUrl)

        // The page loads, then a link in it is followed.
        shadowOf(web).pushEntryToHistory(AppConfig.config.zs_zixun_url)
        shadowOf(web).pushEntryToHistory("http://localhost:8080/web/news/1.html")
        // The key as the web view's listener gets it (Robolectric's WebView hands keys to no one).
        val keys = ReflectionHelpers.getField<View.OnKeyListener>(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener")
        // The listener is called directly with a back key event; true means the web view went back
        // in its own history and consumed the key.
        fun back(action: Int) = keys.onKey(web, KeyEvent.KEYCODE_BACK, KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertTrue(back(KeyEvent.ACTION_DOWN))
        assertEquals(AppConfig.config.zs_zixun_url, web.url)
        assertEquals(1, shadowOf(web).goBackInvocations)
        // With no history left the key goes on to the activity.
        assertFalse(back(KeyEvent.ACTION_DOWN))
    }

    @Test
    fun userPageEditsTheNicknameAndOpensTheSettings() {
        val activity = host(ToolUserFragment())
        val name = activity.findViewById<TextView>(R.id.tvUserName)!!
        // This is the text shown when no nickname is stored.
        assertEquals("未设置昵称", name.text.toString())
        val rows = activity.findViewById<RecyclerView>(R.id.rvToolUser)!!
        fun row(i: Int) = rows.findViewHolderForAdapterPosition(i)!!.itemView
        // Row 1 hides its vtvToolUser view.
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.vtvToolUser)!!.visibility)

        row(0).performClick() // 修改昵称
        tap(activity, R.id.tvConfirm)
        // An empty nickname is refused with a toast, and the dialog stays open, since etNickName
        // is still found next.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etNickName)!!.setText("小明")
        tap(activity, R.id.tvConfirm)
        assertEquals("小明", name.text.toString())
        // A valid nickname closes the dialog and updates the shown name.
        assertNull(activity.findViewById(R.id.etNickName))

        row(1).performClick() // 设置
        val settings = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(settings.supportFragmentManager.fragments.single() is ToolSettingFragment)
    }

    private fun tap(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick()

    @Test
    fun settingsPageShowsAndClearsTheCacheAndWithdrawsPrivacyConsentInTheSystemPage() {
        val app = RuntimeEnvironment.getApplication()
        // 1024 × 1024 bytes (1 MiB) under cacheDir/img are shown as 1.00MB, so the page divides by
        // 1,048,576 and keeps two decimals.
        File(app.cacheDir, "img").apply { mkdirs() }.resolve("a.png").writeBytes(ByteArray(1024 * 1024))
        val activity = host(ToolSettingFragment())
        val size = activity.findViewById<TextView>(R.id.tvCacheSize)!!
        assertEquals("1.00MB", size.text.toString())

        tap(activity, R.id.llClearCache)
        // Clearing removes the img directory itself too, leaving cacheDir empty.
        assertEquals(0, app.cacheDir.listFiles()!!.size)
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast())
        // The label only changes after up to a second of looper time, so 0.00MB is checked after
        // idling 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("0.00MB", size.text.toString())

        tap(activity, R.id.tvWithdrawPrivacy)
        // In the withdraw dialog, tvCancel is the answer that opens the app's system details page
        // for this package.
        tap(activity, R.id.tvCancel)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    /**
     * Stores a nickname, taps log out in the settings page and builds the page that tap started.
     */
    private fun logOutPage(): Activity {
        PrefsStore.put("EDIT_USER_NAME", "小明")
        val settings = host(ToolSettingFragment())
        tap(settings, R.id.tvLogOut)
        val intent = shadowOf(settings).nextStartedActivity
        return Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, intent).setup().get()
    }

    @Test
    fun logOutConfirmedClearsTheUserDataAndSignsOutThenClosesThePageAfterTheSuccessPopup() {
        val page = logOutPage()
        // Confirming in the tips dialog clears the stored nickname and signs out.
        tap(page, R.id.tv_confirm)
        assertEquals("", PrefsStore.getString("EDIT_USER_NAME", ""))
        assertFalse(NetUtils.isLoggedIn())
        // LoginState.loggedIn is shared and would otherwise stay false for code that runs
        // afterwards in the same process.
        LoginState.loggedIn = true
        assertEquals("注销成功", page.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        // The page waits for the success popup's own confirm before finishing.
        assertFalse(page.isFinishing)
        tap(page, R.id.tv_confirm)
        assertTrue(page.isFinishing)
    }

    @Test
    fun logOutCancelledKeepsTheUserData() {
        val page = logOutPage()
        tap(page, R.id.tv_cancel)
        assertEquals("小明", PrefsStore.getString("EDIT_USER_NAME", ""))
        assertFalse(page.isFinishing)
    }
}
