package com.garrilix.mvvm.ext

import com.chad.library.adapter.base.BaseQuickAdapter
import com.garrilix.common.utils.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** One page of a paged list: [isRefresh] for the first page, [hasMore] false at the end of data. */
data class ListState<T>(
    val isRefresh: Boolean,
    val isSuccess: Boolean,
    val list: List<T> = emptyList(),
    val hasMore: Boolean = false,
    val errMsg: String = ""
)

/** A first page replaces the list, later pages append; the refresh layout finishes and stops load-more at the end. */
fun <T> handleLoadState(state: ListState<T>, adapter: BaseQuickAdapter<T, *>, refreshLayout: SmartRefreshLayout) {
    if (!state.isSuccess) {
        if (state.isRefresh) refreshLayout.finishRefresh(false) else refreshLayout.finishLoadMore(false)
        if (state.errMsg.isNotEmpty()) ToastUtils.showToast(state.errMsg)
        return
    }
    if (state.isRefresh) {
        adapter.setList(state.list)
        if (state.hasMore) refreshLayout.finishRefresh() else refreshLayout.finishRefreshWithNoMoreData()
    } else {
        adapter.addData(state.list)
        if (state.hasMore) refreshLayout.finishLoadMore() else refreshLayout.finishLoadMoreWithNoMoreData()
    }
}
