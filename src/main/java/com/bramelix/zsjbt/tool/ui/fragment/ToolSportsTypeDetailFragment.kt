/*
 * Shows the detail page for one sport type: it takes the type from the fragment arguments, fills
 * the view model's title and name, and on every resume sums the stored distances for that type off
 * the main thread. The click handlers start a free or target sport screen, but on Android Q and
 * later they first need ACTIVITY_RECOGNITION. If that permission is missing, one launcher requests
 * it, and a denial sends the user to the app settings through a second launcher. Both launcher
 * callbacks go back through openChosenSport, which uses the saved sportMode. AppState's
 * going-to-settings flag is set just before the settings launch and cleared when the user returns
 * or the launch throws.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.garrilix.common.app.AppState
import com.garrilix.common.app.appViewModel
import com.garrilix.common.utils.DoubleUtil
import com.garrilix.common.utils.ToastHelper
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.XPopup
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.databinding.ToolFragmentSportsTypeDetailBinding
import com.bramelix.zsjbt.tool.ui.activity.SportTypeReplaceActivity
import com.bramelix.zsjbt.tool.ui.dialog.SelectSportsTargetDialog
import com.bramelix.zsjbt.tool.viewmodel.ToolSportsTypeDetailViewModel

import com.garrilix.mvvm.room.manager.DatabaseManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 运动类型详情
 */
class ToolSportsTypeDetailFragment : BaseDbFragment<ToolSportsTypeDetailViewModel, ToolFragmentSportsTypeDetailBinding>() {
    /**
     * Set from the "TYPE" argument in initView, with "步行" used when the key is absent. It stays
     * empty if the fragment has no arguments at all.
     */
    private var sportType: String = ""
    /**
     * 1 opens free sport and 2 opens target sport. The mode is saved before the permission check
     * so that openChosenSport can reopen the same mode once permission is granted.
     */
    private var sportMode: Int = 1
    /**
     * Both launchers are null until initView registers them. While null, the ?.launch calls do
     * nothing.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var intentLauncher: ActivityResultLauncher<Intent>? = null

    companion object {
        /**
         * Stores the type under "TYPE", the same key initView reads back.
         */
        fun newInstance(type: String): ToolSportsTypeDetailFragment =
            ToolSportsTypeDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("TYPE", type)
                }
            }
    }

    override fun createObserver() {
        super.createObserver()
    }

    override fun initData() {
        mViewModel.totalTitle.value = "累计${sportType}距离"
        mViewModel.sportName.value = sportType
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.click = ProxyClick()
        mDatabind.vm = mViewModel
        arguments?.let {
            sportType = it.getString("TYPE", "步行")
        }
        // Registration happens during view setup because the Activity Result API rejects
        // registering once the fragment has been started.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                permissionResult(it)
            }
        intentLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                intentResult(it)
            }
    }

    private fun permissionResult(results: Map<String, Boolean>) {
        // Every requested permission must be granted. An empty result map counts as granted,
        // because all() is true when there are no entries.
        val isGranted = results.values.all { result -> result }
        if (isGranted) {
            //只有通过了权限才进行接下来的逻辑
            openChosenSport()
        } else {
            try {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", mActivity.packageName, null)
                }
                // Set before launching. intentResult clears it on return, and the catch block
                // clears it if the launch throws.
                AppState.setGoingToSettings(true)
                //去设置打开权限
                intentLauncher?.launch(intent)
            } catch (e: Exception) {
                AppState.setGoingToSettings(false)
                e.printStackTrace()
            }
            // The toast appears whether or not the settings screen actually opened.
            ToastHelper.showToast("请打开运动权限")
        }
    }

    private fun intentResult(result: ActivityResult) {
        // The result code is ignored. The permission is checked again directly.
        AppState.setGoingToSettings(false)
        // The permission is read directly instead of through hasActivityPermission. If it is still
        // missing on return from settings, no new request is made and no sport opens.
        val isGranted = ContextCompat.checkSelfPermission(
            mActivity,
            Manifest.permission.ACTIVITY_RECOGNITION
        ) == PackageManager.PERMISSION_GRANTED
        if (isGranted) {
            //只有通过了权限才进行接下来的逻辑
            openChosenSport()
        }
    }

    override fun layoutId() =
        R.layout.tool_fragment_sports_type_detail

    inner class ProxyClick {

        /**
         * 打开声音类型页面
         */
        fun openSoundSettings() {
            BaseReplaceFragmentActivity.startFragment(ToolSoundTypeFragment(), mActivity)
        }

        /**
        "步行" to 0,
        "户外跑步" to 1,
        "室内跑步" to 2,
        "骑行" to 3,
         */
        fun openSportRecord() {
            // Must match the mapping in loadTotalDistance. Unknown names fall back to 3, the same as
            // "骑行".
            val recordType = when (sportType) {
                "户外跑步" -> 1
                "室内跑步" -> 2
                "步行" -> 0
                "骑行" -> 3
                else -> 3
            }
            appViewModel.sportRecordType.value = recordType
            BaseReplaceFragmentActivity.startFragment(ToolSportRecordFragment(), mActivity)
        }

        /**
         * 打开运动模式
         */
        fun openSport() {
            sportMode = 1
            // When permission is missing, this returns without starting. permissionResult or
            // intentResult later calls openChosenSport, which replays this method.
            if (hasActivityPermission()) {
                // A detached fragment has no activity, so nothing starts.
                activity?.let {
                    SportTypeReplaceActivity.startSport(ToolStartSportFragment(), it, sportType)
                }
            }
        }

        /**
         * 打开目标运动模式
         */
        fun openTargetSport() {
            sportMode = 2
            if (hasActivityPermission()) {
                activity?.let {
                    SportTypeReplaceActivity.startSport(ToolStartTargetSportFragment(), it, sportType)
                }
            }
        }

        /**
         * 弹出选择运动目标的弹框
         */
        fun toSetTarget() {
            activity?.let {
                XPopup.Builder(it).asCustom(
                    SelectSportsTargetDialog(it, sportType) {
                        openTargetSport()
                    }
                ).show()
            }
        }
    }

    /**
     * A new ProxyClick is built on each call. It keeps no state of its own and reads sportType and
     * sportMode from the fragment, so replaying it works the same as the original click.
     */
    private fun openChosenSport() {
        if (sportMode == 1) {
            ProxyClick().openSport()
        } else {
            ProxyClick().openTargetSport()
        }
    }

    /**
     * 权限校验
     */
    private fun hasActivityPermission(): Boolean {
        // Below Android Q no runtime check is made, and true is returned so the sport starts at
        // once.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(
                    mActivity,
                    Manifest.permission.ACTIVITY_RECOGNITION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                true
            } else {
                // Returns false at once. The user's answer arrives later and asynchronously in
                // permissionResult.
                requestActivityPermission()
                false
            }
        } else {
            true
        }
    }

    /**
     * 申请活动权限
     */
    private fun requestActivityPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                permissionLauncher?.launch(
                    arrayOf(
                        Manifest.permission.ACTIVITY_RECOGNITION
                    )
                )
            } catch (e: Exception) {
                // A failed launch is only logged, so neither permissionResult nor openChosenSport
                // runs.
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the sport and settings screens opened
        // here.
        loadTotalDistance()
    }

    private fun loadTotalDistance() {
        // Must stay in step with the mapping in openSportRecord. An unknown name queries type 3.
        val type = when (sportType) {
            "步行" -> 0
            "户外跑步" -> 1
            "室内跑步" -> 2
            "骑行" -> 3
            else -> 3
        }
        // The work runs on the IO dispatcher. postValue is used because this coroutine is off the
        // main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(300)
            try {
                val data = DatabaseManager.getDatabase().sportDao().queryByType(type)
                var totalMeter = 0.0
                // If there are no rows, totalDistance keeps its earlier value and is not set to
                // zero. For example, rows of 1200.5 and 800 give a total of 2000.5, which is
                // passed to DoubleUtil.format.
                if (data.isNotEmpty()) {
                    data.forEach { sportData ->
                        totalMeter += sportData.distance
                    }
                    mViewModel.totalDistance.postValue(DoubleUtil.format(totalMeter))
                }
            } catch (e: Exception) {
                // Database errors are only logged, and the displayed total is left unchanged.
                e.printStackTrace()
            }
        }
    }

}
