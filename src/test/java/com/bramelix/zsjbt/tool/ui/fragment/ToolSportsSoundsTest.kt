/*
 * Robolectric tests of the sound page and the sport pages against a BackendServer on a free port.
 * Database calls, loads and playback finish off the main thread, so the tests poll with until and
 * await instead of idling once. started builds whatever activity the last tap recorded, by the
 * class name in its intent, so flows can follow page to page. ToolSoundPlayer and TodayStepService
 * are shared objects, and their state is set or reset around each test.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.tool.player.ToolSoundPlayer
import com.bramelix.zsjbt.tool.ui.adapter.ToolSoundTypeListAdapter
import com.garrilix.backend.BackendServer
import com.garrilix.common.model.callshow.SoundItem
import com.garrilix.common.network.Api
import com.garrilix.mvvm.room.entity.SportRecord
import com.garrilix.mvvm.room.manager.DatabaseManager
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.today.step.lib.TodayStepService
import com.scwang.smart.refresh.layout.constant.RefreshState
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ToolSportsSoundsTest {
    /**
     * Port 0 lets the system choose a free port; because this initializer runs when each test
     * instance is created, Api points at this server before any page is built.
     */
    private val server = BackendServer.start(0).also { Api.baseUrl = it.baseUrl }
    private val app = RuntimeEnvironment.getApplication()

    /**
     * ToolSoundPlayer is a single shared object, so it is stopped so that playback does not carry
     * into the next test.
     */
    @After
    fun stop() = server.stop().also { ToolSoundPlayer.stop() }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun until(done: () -> Boolean) {
        // Each of up to 200 rounds advances the looper 50 ms and sleeps 20 ms for other threads,
        // about 10 s of looper time in all, then fails.
        repeat(200) { idle(50); if (done()) return; Thread.sleep(20) }
        fail("not reached")
    }

    private fun started(from: Activity): AppCompatActivity {
        val intent = shadowOf(from).nextStartedActivity
        // Loading by class name lets one helper build any activity that was started.
        val type = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    private fun host(page: Fragment) = Robolectric.buildActivity(Activity::class.java).setup().get()
        .let { BaseReplaceFragmentActivity.start(page, it); started(it) }

    /**
     * The tab titles are the navigator's child TextViews, in order.
     */
    private fun tabs(indicator: MagicIndicator) = (indicator.navigator as ViewGroup).children.map { (it as TextView).text.toString() }.toList()
    private fun pageOf(activity: AppCompatActivity) = activity.supportFragmentManager.fragments.single()
    /**
     * Runs the database call on a new single-thread executor and blocks until it returns.
     */
    private fun <T> dao(call: () -> T) = Executors.newSingleThreadExecutor().submit(call).get()
    /**
     * Polls get until it returns non-null and returns that value.
     */
    private fun <T> await(get: () -> T?): T {
        var value: T? = null
        until { value = get(); value != null }
        return value!!
    }

    @Test
    fun soundPageShowsCategoriesPagedListsAndPlaysWithAutoNext() {
        val url = server.baseUrl + "files/calm.wav"
        // MediaInfo(1000, 0) gives the served file a 1000 ms duration and no preparation delay, so
        // one second of looper time plays it through.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        ToolSoundPlayer.setPlayList(mutableListOf(SoundItem("雨", url)))
        ToolSoundPlayer.setIndex(0)
        ToolSoundPlayer.playCurrent()
        idle()
        assertTrue(ToolSoundPlayer.isPlaying())

        val page = pageOf(host(ToolSoundTypeFragment())) as ToolSoundTypeFragment
        // Opening the sound page stops the sound that was already playing.
        assertFalse(ToolSoundPlayer.isPlaying())
        // ifEmpty { null } keeps polling until the categories have loaded.
        assertEquals(listOf("自然", "白噪音", "冥想"), await { tabs(page.mDatabind.magicIndicator).ifEmpty { null } })
        val list = await { page.childFragmentManager.fragments.firstOrNull { it.arguments?.getString("TYPE") == "101" } } as ToolSoundTypeListFragment
        val rv = list.mDatabind.rvSound
        val layout = list.mDatabind.refreshLayout
        fun names() = (rv.adapter as ToolSoundTypeListAdapter).data.map { it.name }
        // Waits for n rows and a refresh layout back at None, so no refresh or load-more is still
        // in flight.
        fun settled(n: Int) = until { names().size == n && layout.state == RefreshState.None }
        idle(1000)
        // Pages hold 12 sounds: load-more brings 24 and names row 12 "自然 13", and a refresh drops
        // back to the first 12.
        settled(12)
        assertTrue(layout.autoLoadMore())
        settled(24)
        assertEquals("自然 13", names()[12])
        assertTrue(layout.autoRefresh())
        settled(12)

        fun row(i: Int): View? = rv.findViewHolderForAdapterPosition(i)?.itemView
        // Scrolling first makes sure a view holder exists for the row before it is clicked.
        fun tap(i: Int) { rv.scrollToPosition(i); idle(); row(i)!!.performClick(); idle() }
        // Only rows 0 to 11 that have a laid-out view can count as marked.
        fun marked() = (0 until 12).filter { row(it)?.findViewById<View>(R.id.tvSoundPlaying)?.visibility == View.VISIBLE }
        tap(0)
        assertTrue(ToolSoundPlayer.isPlaying())
        assertEquals(listOf(0), marked())
        // Tapping the playing row again pauses it and clears its mark.
        tap(0)
        assertFalse(ToolSoundPlayer.isPlaying())
        assertTrue(marked().isEmpty())
        tap(1)
        assertEquals(listOf(1), marked())
        // After the 1000 ms sound ends, playback moves on to row 2 by itself.
        idle(1000)
        assertEquals(listOf(2), marked())
        assertTrue(ToolSoundPlayer.isPlaying())
        tap(11)
        // The last loaded row, 11, is followed by row 0.
        idle(1000)
        rv.scrollToPosition(0).also { idle() }
        assertEquals(listOf(0), marked())
        // A sound paused before a refresh is dropped: the same row then plays the new list's sound from its start.
        idle(600)
        // Row 0 plays about 600 ms into its sound, and this tap pauses it there.
        tap(0)
        assertTrue(layout.autoRefresh())
        settled(12)
        tap(0)
        // If the paused position had been kept, only 400 ms would remain and the mark would move
        // on to row 1 within this 500 ms; row 0 still marked shows playback started over.
        idle(500)
        assertEquals(listOf(0), marked())
    }

    private fun detail(activity: AppCompatActivity, type: String) = await {
        // Finds the detail fragment whose TYPE argument names the tab.
        activity.supportFragmentManager.fragments.filterIsInstance<ToolSportsTypeDetailFragment>().firstOrNull { it.arguments?.getString("TYPE") == type }
    }

    private fun tap(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick().also { idle() }

    @Test
    fun sportTabsShowStoredTotalAndOpenRecordsAndSounds() {
        // Two type-1 records sum to 1200 + 800.5 = 2000.5 m; the type-3 record does not count
        // toward that tab.
        dao { listOf(1 to 1200.0, 1 to 800.5, 3 to 5000.0).forEach { (t, m) ->
            DatabaseManager.getDatabase().sportDao().insert(SportRecord().apply { type = t; distance = m }) } }
        val activity = host(ToolSportsTypeFragment().apply { arguments = bundleOf("TYPE" to "跑步") })
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ToolSportsTypeFragment>().single()
        assertEquals(listOf("步行", "户外跑步", "室内跑步", "骑行"), tabs(page.mDatabind.magicIndicator))
        // The argument 跑步 opens on tab 1, 户外跑步, whose detail reads type 1.
        assertEquals(1, page.mDatabind.vpSport.currentItem)
        val run = detail(activity, "户外跑步").mDatabind
        until { run.tvTotalDistance.text.toString() == "2000.50" }
        assertEquals("累计户外跑步距离", run.tvTotalTitle.text.toString())

        run.root.findViewById<View>(R.id.tvSportRecord)!!.performClick()
        val records = started(activity).findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView
        until { records.adapter?.count == 2 }
        // Each row ends in metres and minutes; 0分钟 because the stored records have no duration.
        assertTrue((records.adapter.getItem(1) as String).endsWith("米  0分钟"))

        run.root.findViewById<View>(R.id.tvSoundSettings)!!.performClick()
        assertTrue(pageOf(started(activity)) is ToolSoundTypeFragment)
    }

    /** The system's permission dialog answers [result]. */
    private fun answer(activity: Activity, result: Int) {
        // The permission request appears as a started activity carrying the names extra, and the
        // answer returns as its result with the results extra.
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(ACTIVITY_RECOGNITION), request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList())
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent(request).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
    }

    @Test
    fun sportStartAsksThePermissionAndTargetSportIsStored() {
        // Binding TodayStepService hands over its binder, so the sport page reads
        // TodayStepService.steps.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TodayStepService::class.java), TodayStepService.binder)
        val activity = host(ToolSportsTypeFragment())
        detail(activity, "步行")
        tap(activity, R.id.tvStartSport)
        answer(activity, PERMISSION_DENIED)
        // A denial opens this app's system details page and shows a toast.
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + activity.packageName, settings.dataString)
        assertEquals("请打开运动权限", ShadowToast.getTextOfLatestToast())

        tap(activity, R.id.tvStartSport)
        // The grant is also recorded on the application, so later permission checks pass.
        shadowOf(app).grantPermissions(ACTIVITY_RECOGNITION)
        answer(activity, PERMISSION_GRANTED)
        assertTrue(pageOf(started(activity)) is ToolStartSportFragment)

        tap(activity, R.id.tvTargetSport)
        assertEquals("开始步行", activity.findViewById<TextView>(R.id.tvConfirm)!!.text.toString())
        tap(activity, R.id.tvConfirm)
        // The sport page takes 1000 as its starting count; 3000 after a second gives 2000 steps ×
        // 0.7 m = 1400 m.
        TodayStepService.steps = 1000
        val sport = started(activity)
        assertEquals("步行 目标：1公里", sport.findViewById<TextView>(R.id.tvSportTitle)!!.text.toString())
        TodayStepService.steps = 3000
        idle(1000)
        assertEquals("1400.00米", sport.findViewById<TextView>(R.id.tvSportDistance)!!.text.toString())
        tap(sport, R.id.tvSportEnd)
        until { sport.isFinishing }
        // Ending the sport saves one 步行 record, type 0, holding that 1400 m.
        assertEquals(listOf(1400.0), dao { DatabaseManager.getDatabase().sportDao().queryByType(0).map { it.distance } })
    }
}
