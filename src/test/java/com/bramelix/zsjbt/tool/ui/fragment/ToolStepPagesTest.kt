/*
 * Robolectric tests of the step page and the pages it opens, each hosted in
 * BaseReplaceFragmentActivity against a per-test BackendServer. One launcher records every start
 * call, and open builds the host activity from the recorded intent and returns its single
 * fragment, so next follows any tap into a new page. Taps and waits run the main looper, and await
 * also sleeps in real time for other threads. Stored values go through PrefsStore and step counts
 * through TodayStepService.steps.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.tool.player.GlobalMusicPlayer
import com.bramelix.zsjbt.tool.ui.adapter.ToolMusicListAdapter
import com.garrilix.backend.BackendServer
import com.garrilix.common.network.Api
import com.garrilix.common.utils.NumFormatUtils
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.today.step.lib.TodayStepService
import me.simple.picker.widget.TextPickerView
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.AppConfig
import unnamed.PrefsStore
import unnamed.StepCalculator
import java.time.Duration

/** The step page and the pages it opens, hosted as the app does, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ToolStepPagesTest {
    /**
     * Port 0 picks a free port for each test instance.
     */
    private val server = BackendServer.start(0)
    /**
     * nextStartedActivity pops the launcher's recorded intents one at a time, so each host call
     * reads its own intent.
     */
    private val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val musicTitles = listOf("雨夜入眠", "深海安眠", "晨间专注", "书房白噪", "林间放松")

    @Before
    fun setUp() {
        Api.baseUrl = server.baseUrl
        // The served track: 90 minutes, prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl + "files/calm.wav"), ShadowMediaPlayer.MediaInfo(90 * 60_000, 0))
    }

    @After
    fun stopServer() = server.stop()

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main looper until [done] holds. */
    private fun await(done: () -> Boolean) {
        // At most 200 rounds with a 25 ms sleep each, about 5 s, then a failure without a message.
        repeat(200) { idle(); if (done()) return; Thread.sleep(25) }
        fail()
    }

    private fun open(intent: Intent): Fragment = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, intent).setup().get()
        .supportFragmentManager.fragments.single().also { idle() }

    private fun host(page: Fragment): Fragment {
        BaseReplaceFragmentActivity.start(page, launcher)
        return open(shadowOf(launcher).nextStartedActivity)
    }

    /** The page [from]'s last tap opened. */
    private fun next(from: Fragment) = open(shadowOf(from.requireActivity()).nextStartedActivity)

    /**
     * The lookup goes through the hosting activity, so it also finds views of popups added to that
     * activity.
     */
    private fun Fragment.view(id: Int) = requireActivity().findViewById<View>(id)
    private fun Fragment.tap(id: Int) = view(id)!!.performClick().also { idle() }
    private fun Fragment.text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * The item must already be laid out, or the !! fails.
     */
    private fun RecyclerView.tapItem(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView.performClick().also { idle() }
    /**
     * Titles come from each adapter item's mb3Txt1.
     */
    private fun RecyclerView.titles() = (adapter as ToolMusicListAdapter).data.map { it.mb3Txt1 }

    @Test
    fun stepPageShowsTodaysFiguresAndOpensItsTools() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TodayStepService::class.java), TodayStepService.binder)
        // With 2500 steps: 2500 × 0.7 / 1000 = 1.75 km, 2500 × 0.04 = 100 kcal, and the
        // percentages use targets of 10000 steps, 12 km and 500 kcal, so 25 % and 100 × 100 / 500
        // = 20 %.
        TodayStepService.steps = 2500
        val page = host(ToolMainStepFragment()) as ToolMainStepFragment
        await { page.text(R.id.tvStep) == "2500" && page.mDatabind.rvMusic.adapter!!.itemCount > 0 }
        val km = NumFormatUtils.formatNumOneAuto(StepCalculator.getDistance(2500))
        val kcal = StepCalculator.getConsumption(2500).toInt()
        // The distance percentage is worked out from the km text as displayed, so it follows that
        // text's rounding.
        assertEquals(listOf("2500", km, "$kcal", "25 %", "${(km.toFloat() * 100 / 12).toInt()} %", "${kcal * 100 / 500} %"),
            listOf(R.id.tvStep, R.id.tvDistance, R.id.tvConsumption, R.id.tvStepPercent, R.id.tvDistancePercent, R.id.tvConsumptionPercent).map { page.text(it) })
        assertEquals(25, page.mDatabind.stepProgress.progress)

        val grid = page.mDatabind.rvMainStep
        // Grid item 0 opens the target page, and items 1 and 2 open web pages for the rank and
        // decide addresses.
        grid.tapItem(0)
        assertTrue(next(page) is ToolSelectTargetFragment)
        listOf(AppConfig.config.getStep_rank_url(), AppConfig.config.getDecide_url()).forEachIndexed { i, url ->
            grid.tapItem(i + 1)
            assertEquals(url, shadowOf(next(page).view as WebView).lastLoadedUrl)
        }

        assertEquals(musicTitles, page.mDatabind.rvMusic.titles())
        page.mDatabind.rvMusic.tapItem(1)
        assertEquals("深海安眠", next(page).text(R.id.tvMusicTitle))
        mapOf(R.id.tvWeight to ToolMainWeightFragment::class, R.id.tvBloodType to ToolBloodTypeFragment::class, R.id.tvMusicList to ToolMusicListFragment::class)
            .forEach { (id, opens) -> page.tap(id); assertEquals(opens, next(page)::class) }
        // A rebuilt view binds the step service anew; the old view's binding ends with it.
        page.parentFragmentManager.run { beginTransaction().detach(page).commitNow(); beginTransaction().attach(page).commitNow() }
        idle()
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
    }

    @Test
    fun targetsAreStoredOnSaveAndKeptOnBack() {
        // Checks the selected entries, picks [pick] in each picker, taps title bar part [button].
        fun visit(selected: List<String>, pick: Int, button: Int) {
            val page = host(ToolSelectTargetFragment()) as ToolSelectTargetFragment
            val pickers = page.mDatabind.run { listOf(stepPicker, distancePicker, consumptionPicker) }
            assertEquals(selected, pickers.map { it.getItemAtPosition(it.checkedItemPosition) })
            // Performs the same pick in all three pickers at once.
            pickers.forEach { it.performItemClick(null, pick, 0) }
            page.mDatabind.titleBar.getChildAt(button).performClick()
            assertTrue(page.requireActivity().isFinishing)
        }
        val stored = { listOf("STEP", "DISTANCE", "CONSUMPTION").map { PrefsStore.getString("KEY_DAY_TARGET_$it", "") } }
        // Row 4 in each picker gives 5000 steps, 5 km and 54 kcal, stored as bare numbers; title
        // bar child 2 saves.
        visit(listOf("10000步", "12公里", "500千卡"), 4, 2) // 保存
        assertEquals(listOf("5000", "5", "54"), stored())
        // Reopening shows the saved values; after picking row 0, child 0 leaves without saving, so
        // the stored values stay.
        visit(listOf("5000步", "5公里", "54千卡"), 0, 0) // 返回
        assertEquals(listOf("5000", "5", "54"), stored())
    }

    @Test
    fun weightPageShowsTheStoredWeightsAndFollowsTheDialogs() {
        mapOf("INIT" to "160", "NOW" to "150", "TARGET" to "130").forEach { (k, v) -> PrefsStore.save("SELECT_${k}_WEIGHT", v) }
        val page = host(ToolMainWeightFragment()) as ToolMainWeightFragment
        // Pairs the three weight labels with the chart's points, which use the same stored values
        // as floats.
        val shown = { page.mDatabind.run { listOf(textView, textViewSecond, textViewThird).map { it.text.toString() } to lineChartView.weights } }
        assertEquals(listOf("160斤", "150斤", "130斤") to listOf(160f, 150f, 130f), shown())
        // The second block opens the current-weight dialog; row 85 stands for 145 jin.
        page.tap(R.id.shapeLayoutSecond)
        (page.view(R.id.textPickerView) as TextPickerView).performItemClick(null, 85, 0)
        page.tap(R.id.tvConfirm)
        assertEquals(listOf("160斤", "145斤", "130斤") to listOf(160f, 145f, 130f), shown())
    }

    @Test
    fun bloodTypePageShowsTheChildrensTypesOnceBothParentsArePicked() {
        val page = host(ToolBloodTypeFragment())
        page.tap(R.id.tvFather)
        page.tap(R.id.tvBloodType3)
        // The idle lets the blood-type popup finish closing before the page is read.
        idle(100)
        assertEquals("父亲血型：O", page.text(R.id.tvFather))
        // Result rows appear only after both parents are picked.
        assertNull(page.view(R.id.tvBloodType1))
        page.tap(R.id.tvMother)
        page.tap(R.id.tvBloodType4)
        idle(100)
        assertEquals("A型、B型", page.text(R.id.tvBloodType1))
        assertEquals("O型、AB型", page.text(R.id.tvBloodType2))
    }

    @Test
    fun musicListHasATabPerLevelRunAndThePlayerStopsAtTheKeepTime() {
        val page = host(ToolMusicListFragment()) as ToolMusicListFragment
        val pager = page.mDatabind.musicPager.viewPager2
        // Four pages: 全部 plus one per level found in the served music.
        await { pager.adapter?.itemCount == 4 }
        val tabs = page.mDatabind.magicIndicator.getChildAt(0) as ViewGroup
        assertEquals(listOf("全部", "睡眠", "专注", "放松"), tabs.children.map { (it as TextView).text.toString() }.toList())
        // All five titles, then the first two, titles 2 and 3, and the last one, as the served
        // items are split by level.
        val groups = listOf(musicTitles, musicTitles.take(2), musicTitles.slice(2..3), musicTitles.drop(4))
        lateinit var list: RecyclerView
        groups.forEachIndexed { i, titles ->
            pager.setCurrentItem(i, false)
            idle()
            // The pager's RecyclerView holds page i at position i, and that holder's item view is
            // the page's own list.
            list = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView as RecyclerView
            assertEquals(titles, list.titles())
        }
        // The last loop leaves the 放松 list, whose first and only item is 林间放松.
        list.tapItem(0)
        val player = next(page)
        assertEquals("林间放松", player.text(R.id.tvMusicTitle))
        assertTrue(GlobalMusicPlayer.isPlaying())
        player.tap(R.id.tvKeepTime)
        (player.view(R.id.musicTimeTpv) as TextPickerView).performItemClick(null, 0, 0)
        player.tap(R.id.tvConfirm)
        // The first keep-time option stops playback after 10 minutes: still playing one second
        // before, stopped right after, well before the 90-minute track ends.
        idle(10 * 60_000 - 1000)
        assertTrue(GlobalMusicPlayer.isPlaying())
        idle(1000)
        assertFalse(GlobalMusicPlayer.isPlaying())
        assertEquals("播放", player.text(R.id.tvPlay))
    }
}
