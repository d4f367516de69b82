/*
 * A bottom popup lists game tasks under two tabs, loads them through AnswerHomeViewModel and lets
 * the user act on or claim each task. onCreate binds the layout, sets up the list and observers,
 * then loads tab 1. Every list result, whether from the network or replayed from cache, goes
 * through gameTaskListData into handleTaskList, which fills the adapter and the view model's
 * per-tab cache. Tab switches use the cache unless a refresh flag is set, and onShow sets those
 * flags. A claim records the clicked item and its position, and the claim result marks that item
 * status 2 in both the adapter and the cache.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogGameTaskBinding
import com.garrilix.answer.mvvm.ui.adapter.GameTaskAdapter
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.app.AppContextHolder
import com.garrilix.common.bean.qcjb.GameTaskBean
import com.garrilix.common.bean.qcjb.GameTaskResultBean
import com.garrilix.common.decoration.LinearSpacingItemDecoration
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.OnRetryListener
import com.garrilix.common.network.ResultState
import com.garrilix.common.network.Status
import com.garrilix.common.utils.ClickUtils
import com.lxj.xpopup.core.BottomPopupView
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.DimensionUtils
import unnamed.StatisticsHelper

@SuppressLint("ViewConstructor")
class GameTaskDialog(
    context: Context,
    private val viewModel: AnswerHomeViewModel,
    private val goAnswerListener: () -> Unit, // 去答题
    private val goWithdrawListener: () -> Unit, // 去提现
    private val takeSuccessListener: (Boolean) -> Unit,
    private val goSignInListener: () -> Unit // 去签到
) : BottomPopupView(context), OnRetryListener {

    private var binding: DialogGameTaskBinding? = null

    private val gameTaskAdapter by lazy { GameTaskAdapter() }
    /**
     * currentTask and currentPosition are set by handleCompletedTaskClick and read by
     * handleTakeResult, so a claim result applies to the last item clicked; the position stays -1
     * until the first claim.
     */
    private var currentTask: GameTaskBean.Result.TaskItemBean? = null
    private var currentPosition = -1
    /**
     * These flags are set in onShow when the other tab's cached tasks include status 0. switchTab
     * clears both of them once either one is used.
     */
    private var needRefreshTab1 = false
    private var needRefreshTab2 = false
    /**
     * This starts true, so the first onShow loads again even though onCreate has already called
     * getData.
     */
    private var needReload = true

    override fun getImplLayoutId(): Int = R.layout.dialog_game_task

    private fun getData() {
        // The tab number (1 or 2) is passed to the view model as a string.
        val type = binding?.type.toString()
        viewModel.loadGameTasks(type)
    }

    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        binding?.let {
            it.setDialog(this)
            it.setType(1)
            it.setViewModel(viewModel)
            it.setClickHandler(TabClickHandler())

            // SwipeRefreshLayout 的刷新
            it.refreshLayout.setOnRefreshListener {
                onRefresh(it)
            }
        }
        initRecyclerView()
        bindViewModel()
        getData()
    }

    private fun onRefresh(binding: DialogGameTaskBinding) {
        getData()
        // handleTaskList also stops the spinner; this 4-second delay stops it even if no result
        // arrives.
        binding.root.postDelayed({
            stopRefreshing(binding)
        }, 4000L)
    }

    private fun stopRefreshing(binding: DialogGameTaskBinding) {
        binding.refreshLayout.isRefreshing = false
    }

    inner class TabClickHandler {
        fun onFirstTabClick() {
            switchTab(1)
        }

        fun onSecondTabClick() {
            switchTab(2)
        }
    }

    private fun switchTab(type: Int) {
        // Tapping the tab that is already selected does nothing.
        if (binding?.type == type) {
            return
        }

        binding?.setType(type)

        // 检查是否需要刷新
        val needRefresh = when (type) {
            1 -> needRefreshTab1
            2 -> needRefreshTab2
            else -> false
        }

        if (needRefresh) {
            // 清除刷新标志
            needRefreshTab1 = false
            needRefreshTab2 = false
            getData()
            return
        }

        // 检查缓存
        val cachedData = viewModel.gameTaskCache()[type]
        // A cache hit is pushed into gameTaskListData so it takes the same handleTaskList path as
        // a network result. For example, switching to tab 2 with three cached tasks shows them
        // without a request. On a miss, the list stays hidden until the load returns.
        if (!cachedData.isNullOrEmpty()) {
            viewModel.gameTaskListData().value = ResultState.success(
                GameTaskBean.Result(cachedData)
            )
        } else {
            binding?.recyclerView?.gone()
            getData()
        }
    }

    private fun initRecyclerView() {
        binding?.recyclerView?.let { listView ->
            listView.layoutManager = LinearLayoutManager(listView.context)
            listView.addItemDecoration(
                LinearSpacingItemDecoration(DimensionUtils.dpToPx(8), 0, false)
            )
            listView.adapter = gameTaskAdapter
        }

        gameTaskAdapter.addChildClickViewIds(R.id.stv_btn)
        gameTaskAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
    }

    private fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // ClickUtils.canClick drops rapid repeat taps.
        if (!ClickUtils.canClick()) return
        val item = gameTaskAdapter.getItem(position)

        if (view.id == R.id.stv_btn) {
            // Only status 0 (act on the task) and status 1 (claim) respond; any other status, such
            // as 2 set after a claim, is ignored.
            when (item.status) {
                0 -> handleUncompletedTaskClick(item)
                1 -> handleCompletedTaskClick(position)
            }
        }
    }

    private fun handleUncompletedTaskClick(item: GameTaskBean.Result.TaskItemBean) {
        // Task types 2, 4 and 7 lead to answering, 8 to withdrawal and 1 to sign-in; other types
        // do nothing. The popup is dismissed before each listener runs.
        when (item.type) {
            2, 4, 7 -> {
                dismiss()
                goAnswerListener.invoke()
            }
            8 -> {
                dismiss()
                goWithdrawListener.invoke()
            }
            1 -> {
                dismiss()
                // Makes onShow reload the list the next time it runs.
                needReload = true
                goSignInListener.invoke()
            }
        }
    }

    private fun handleCompletedTaskClick(position: Int) {
        currentTask = gameTaskAdapter.getItem(position)
        currentPosition = position

        StatisticsHelper.getInstance().onEvent(AppContextHolder.appContext, "cgtasklist_dlqbutton_click")

        // 领取任务奖励
        viewModel.takeTaskReward(currentTask?.id.toString())
    }

    private fun bindViewModel() {
        // The popup is the lifecycle owner for both observers.
        viewModel.gameTaskListData().observe(this) { handleTaskList(it) }

        viewModel.takeTaskResultData().observe(this) { handleTakeResult(it) }
    }

    private fun handleTaskList(state: ResultState<GameTaskBean.Result?>) {
        binding?.let {
            it.refreshLayout.isRefreshing = false
            it.setResultState(state)
        }

        when (state.status) {
            Status.SUCCESS -> {
                binding?.recyclerView?.visible()
                val tasks = state.data?.taskList

                // The cache is keyed by the current tab's type, so switchTab can reuse it later.
                viewModel.gameTaskCache()[binding?.type] = tasks

                gameTaskAdapter.setList(state.data?.taskList)

            }
            Status.EMPTY -> {
                // On EMPTY, cached tasks for this tab are shown if there are any; otherwise the
                // list is left as it is.
                val cachedTasks = viewModel.gameTaskCache()[binding?.type]
                if (!cachedTasks.isNullOrEmpty()) {
                    gameTaskAdapter.setList(cachedTasks)
                    binding?.recyclerView?.visible()
                }
            }
            else -> {}
        }
    }

    private fun handleTakeResult(result: GameTaskResultBean.Result?) {
        // A null result is ignored. This matters because the result is reset to null below, which
        // calls this observer again.
        result?.let {


            // 更新当前任务状态
            currentTask?.status = 2

            // 更新列表和缓存
            val cacheList = viewModel.gameTaskCache()[binding?.type]
            // The same index is used in the cache because the cache is filled from the same task
            // list the adapter shows.
            cacheList?.get(currentPosition)?.status = 2
            gameTaskAdapter.setData(currentPosition, currentTask!!)

            // 清空领取结果
            viewModel.takeTaskResultData().value = null


            ToastHelper.showToast(
                "恭喜您领了${it.red}元"
            )

            // If any task still has status 1, the popup stays open and the listener gets false;
            // otherwise it is dismissed and the listener gets true.
            val hasClaimableTasks =
                gameTaskAdapter.data.any { it.status == 1 }
            if (hasClaimableTasks) {
                takeSuccessListener.invoke(false)
            } else {
                dismiss()
                takeSuccessListener.invoke(true)
            }
        }
    }

    override fun onShow() {
        super.onShow()
        // 检查是否有任务需要完成
        if (gameTaskAdapter.data.any { it.status == 0 }) {
            needReload = true
        }
        if (needReload) {
            needReload = false
            getData()
        }

        // 检查另一个 tab 是否需要刷新
        val otherType = if (binding?.type == 1) 2 else 1

        if (viewModel.gameTaskCache().isNotEmpty()) {
            val otherTabTasks = viewModel.gameTaskCache()[otherType]
            val hasUncompletedTasks = otherTabTasks?.any { it.status == 0 } ?: false

            if (hasUncompletedTasks) {
                if (otherType == 1) {
                    needRefreshTab1 = true
                } else {
                    needRefreshTab2 = true
                }
            }
        }
    }

    /**
     * A retry reloads the current tab.
     */
    override fun onRetry() {
        getData()
    }

}
