/*
 * Shows today's step count, distance and consumption with progress toward stored targets, plus
 * entry tiles and a horizontal music list. initData fills the tiles, asks the view model for music
 * and starts and binds the step service. Once connected, a coroutine polls the service every 5
 * seconds while the "手机计步" preference is true, saves the figures to PrefsStore and calls
 * updateStats to push them to the view model and progress bars. Tapping a music item opens a
 * player screen through the result launcher, and a RESULT_OK from it is passed on to the host
 * activity.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.garrilix.common.app.CommonApp
import com.garrilix.common.model.walk.ToolMainMusicModel
import com.garrilix.common.model.walk.ToolMainStepMoreModel
import com.garrilix.common.utils.NumFormatUtils
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.init
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.today.step.lib.TodayStepService
import com.today.step.lib.TodayStepManager
import com.today.step.lib.ISportStepInterface
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.databinding.ToolFragmentMainStepBinding
import com.bramelix.zsjbt.tool.player.MusicData
import com.bramelix.zsjbt.tool.ui.adapter.ToolMainMusicAdapter
import com.bramelix.zsjbt.tool.ui.adapter.ToolMainStepAdapter
import com.bramelix.zsjbt.tool.viewmodel.ToolMainStepViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.AppConfigHolder
import unnamed.PrefsStore
import unnamed.StatusBarUtils
import unnamed.StepCalculator
import unnamed.ViewSizeUtils

/**
 * 步数主页
 */
class ToolMainStepFragment : BaseDbFragment<ToolMainStepViewModel, ToolFragmentMainStepBinding>() {
    /**
     * Set from the binder in onServiceConnected; the polling loop reads it on every pass.
     */
    private var mService: ISportStepInterface? = null
    /** This view's binding to the step service and its polling loop, both ended with the view. */
    private var stepConnection: ServiceConnection? = null
    private var stepJob: Job? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Latest total used for every derived value in the loop and updateStats.
     */
    private var mStepNum = 0
    private val stepAdapter: ToolMainStepAdapter by lazy { ToolMainStepAdapter() }
    private val musicAdapter: ToolMainMusicAdapter by lazy { ToolMainMusicAdapter() }
    /**
     * Raw string from getTodaySportStepArray, saved unchanged under KEY_DAY_INFO_STEP_LIST.
     */
    private var todayStepArray = ""

    override fun layoutId(): Int {
        return R.layout.tool_fragment_main_step;
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the status bar styling is reapplied after returning from another
        // screen.
        StatusBarUtils.applyStatusBar(mActivity)

    }

    override fun initData() {

        val stepList = mutableListOf<ToolMainStepMoreModel>()
        stepList.add(ToolMainStepMoreModel(R.drawable.ic_main_step_1, "目标管理"))
        stepList.add(ToolMainStepMoreModel(R.drawable.ic_main_step_2, "步数排行"))
        stepList.add(ToolMainStepMoreModel(R.drawable.ic_main_step_3, "困难决定"))
        stepAdapter.setList(stepList)
        mViewModel.loadMusicList()
        bindService()
    }


    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setViewModel(mViewModel)
        // The data binding gets its own MoreNavigator, so layout clicks can reach navigation
        // methods that the tiles do not use.
        mDatabind.setClick(MoreNavigator())
        // Sizes the translucent strip to the status bar height so content sits below it.
        ViewSizeUtils.setHeight(
            mDatabind.flTranslucent,
            StatusBarUtils.getStatusBarHeight(mActivity)
        )
        // The launcher must be registered before the fragment is started, so it is created here
        // rather than at click time.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onActivityResult(it)
        }

        setupRecyclerViews()
    }

    override fun onDestroyView() {
        // Ends polling and releases the binding together, so no loop outlives the view.
        stepJob?.cancel()
        stepConnection?.let { mActivity.unbindService(it) }
        super.onDestroyView()
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.musicResult().observe(viewLifecycleOwner) {
            onMusicResultChanged(it)
        }
    }

    private fun setupRecyclerViews() {
        mDatabind.rvMainStep.init(GridLayoutManager(context, 3), stepAdapter, false)
        stepAdapter.setOnItemClickListener { adapter, view, position ->
            onMoreItemClick(stepAdapter, adapter, view, position)
        }

        mDatabind.rvMusic.init(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false), musicAdapter, false)
        musicAdapter.setOnItemClickListener { adapter, view, position ->
            onMusicItemClick(musicAdapter, adapter, view, position)
        }

    }

    private fun onMoreItemClick(stepAdapter: ToolMainStepAdapter, adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Routing is by title text, so the titles added in initData must match these branches; any
        // other title does nothing.
        val model = stepAdapter.data[position]
        when (model.titel) {
            "目标管理" -> MoreNavigator().openTargetPage()
            "记录体重" -> MoreNavigator().openWeightPage()
            "步数排行" -> MoreNavigator().openStepRankPage()
            "困难决定" -> MoreNavigator().openDecidePage()
        }
    }

    private fun onMusicItemClick(musicAdapter: ToolMainMusicAdapter, adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {

        // Built from the clicked item's mb3Txt1, mb3 and mb3Img1, in that order, for the player
        // screen.
        val data = MusicData(
            musicAdapter.data[position].mb3Txt1,
            musicAdapter.data[position].mb3,
            musicAdapter.data[position].mb3Img1
        )
        openMusicPlayer(data)
    }


    private fun onMusicResultChanged(result: ToolMainMusicModel.Result) {
        musicAdapter.setList(result.ylist)
    }

    private fun onActivityResult(result: ActivityResult) {
        // Any other result code is ignored, so the host activity's result stays as it was.
        if (result.resultCode == Activity.RESULT_OK) {
            mActivity.setResult(Activity.RESULT_OK, Intent())
        }
    }

    /**
     * 绑定后台计步服务
     */
    private fun bindService() {
        // Any exception from startService is ignored, so binding still runs; BIND_AUTO_CREATE
        // creates the service if it is not already running.
        TodayStepManager.init(CommonApp.application)
        val intent = Intent(mActivity, TodayStepService::class.java)
        try {
            mActivity.startService(intent)
        } catch (e: java.lang.Exception) {

        }
        mActivity.bindService(
            intent,
            object : ServiceConnection {
                // Leaves mService as it was; the loop keeps calling it.
                override fun onServiceDisconnected(name: ComponentName) {}
                override fun onServiceConnected(
                    name: ComponentName,
                    service: IBinder
                ) {
                    mService =
                        ISportStepInterface.Stub.asInterface(service)
                    val seconds = 5 // 5秒更新一次
                    // Read once here; if false at connect time, no polling starts.
                    if (PrefsStore.getBoolean("手机计步", true)) {
                        stepJob = lifecycleScope.launch {
                            // Polls every 5 seconds until the view is destroyed or the fragment's
                            // lifecycle scope ends. The counter adds CommonApp.stepOffset to the
                            // service's count.
                            repeat(Int.MAX_VALUE) {
                                try {
                                    // Only RemoteException is caught below; a failed call is
                                    // logged, and the loop still waits and polls again.
                                    mStepNum = mService?.getCurrentTimeSportStep()!! + CommonApp.stepOffset
                                    // 步数信息
                                    todayStepArray = mService?.getTodaySportStepArray()!!
                                    PrefsStore.putString("KEY_DAY_STEP", mStepNum.toString())
                                    // Distance is stored with formatNumTwoAuto here but with
                                    // formatNumOneAuto in updateStats, so KEY_DAY_DISTANCE and
                                    // TODAY_DISTANCE_DATA may differ in decimals.
                                    val distance = NumFormatUtils.formatNumTwoAuto(StepCalculator.getDistance(mStepNum))
                                    PrefsStore.putString("KEY_DAY_DISTANCE", distance)
                                    val consumption = NumFormatUtils.formatNumOneAuto(StepCalculator.getConsumption(mStepNum))
                                    PrefsStore.putString("KEY_DAY_CONSUMPTION", consumption)
                                    PrefsStore.putString("KEY_DAY_INFO_STEP_LIST", todayStepArray)
                                    updateStats()
                                } catch (e: RemoteException) {
                                    e.printStackTrace()
                                }
                                delay((seconds * 1000).toLong())
                                // Checked after each wait; turning the preference off cancels the
                                // whole lifecycleScope, which ends this loop.
                                if (!PrefsStore.getBoolean("手机计步", true)) {
                                    lifecycleScope.cancel()
                                }
                            }
                        }
                    }
                }
            }.also { stepConnection = it }, Context.BIND_AUTO_CREATE
        )
    }

    /**
     * 刷新数据
     */
    private fun updateStats() {
        // Writes the view model's text holders, which the bound layout shows, and mirrors the same
        // values into PrefsStore under the TODAY_ keys.
        mViewModel.stepText().value = mStepNum.toString()
        //距离
        val dis = NumFormatUtils.formatNumOneAuto(StepCalculator.getDistance(mStepNum))
        mViewModel.distanceText().value = dis
        //消耗
        val cal = StepCalculator.getConsumption(mStepNum).toInt()
        mViewModel.consumptionText().value = cal.toString()
        //更新本地数据
        PrefsStore.putString("TODAY_STEP_DATA", mStepNum.toString())
        PrefsStore.putString("TODAY_DISTANCE_DATA", dis)
        PrefsStore.putString("TODAY_CONSUMPTION_DATA", cal.toString())

        // Integer math: 6500 steps with the default target of 10000 gives 6500*100/10000 = 65.
        val stepPercent = mStepNum * 100 / PrefsStore.getString("KEY_DAY_TARGET_STEP", "10000").toInt() //百分比
        mDatabind.stepProgress.progress = stepPercent

        mViewModel.stepPercent().value = "$stepPercent %"
        // Float math: a distance text of "4.8" with the default target of 12 gives 4.8*100/12 =
        // 40.0, shown as "40 %".
        val distancePercent = dis.toFloat() * 100 / PrefsStore.getString("KEY_DAY_TARGET_DISTANCE", "12").toInt() //百分比


        mDatabind.distanceProgress.progress = distancePercent

        mViewModel.distancePercent().value = "${distancePercent.toInt()} %"

        // Integer math: 250 with the default target of 500 gives 50.
        val consumptionPercent = cal * 100 / PrefsStore.getString("KEY_DAY_TARGET_CONSUMPTION", "500").toInt() //百分比
        mDatabind.consumptionProgress.progress = consumptionPercent
        mViewModel.consumptionPercent().value = "$consumptionPercent %"

    }


    private fun openMusicPlayer(musicData: MusicData) {
        val fragment = ToolMusicPlayFragment()
        val bundle = Bundle()
        // The player fragment reads its track from this "MusicData" key.
        bundle.putSerializable("MusicData", musicData)
        fragment.arguments = bundle
        // Nothing is launched if createIntent returns null or the launcher has not yet been
        // registered in initView.
        BaseReplaceFragmentActivity.createIntent(fragment, mActivity)?.let { activityResultLauncher?.launch(it) }
    }

    /**
     * Every method opens its screen through BaseReplaceFragmentActivity on the fragment's
     * activity.
     */
    inner class MoreNavigator {
        fun openWeightPage() {
            BaseReplaceFragmentActivity.start(ToolMainWeightFragment(), mActivity)
        }

        fun openBloodTypePage() {
            BaseReplaceFragmentActivity.start(ToolBloodTypeFragment(), mActivity)
        }

        fun openTargetPage() {
            BaseReplaceFragmentActivity.start(ToolSelectTargetFragment(), mActivity)
        }
        fun openStepRankPage() {
            val bundle = Bundle()
            bundle.putString("WEB_URL", AppConfigHolder.config.getStep_rank_url());
            // Uses the same web page fragment as openDecidePage, with only the WEB_URL taken from
            // the config changed.
            BaseReplaceFragmentActivity.startWithBundle(ToolDecideFragment(), mActivity, bundle)
        }
        fun openMusicListPage() {
            BaseReplaceFragmentActivity.start(ToolMusicListFragment(), mActivity)
        }

        fun openDecidePage() {
            val bundle = Bundle()
            bundle.putString("WEB_URL", AppConfigHolder.config.getDecide_url());
            BaseReplaceFragmentActivity.startWithBundle(ToolDecideFragment(), mActivity, bundle)
        }
    }
}
