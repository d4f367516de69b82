package com.garrilix.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Pull to refresh: a SwipeRefreshLayout whose listener type the pages implement. */
class PullRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    interface OnRefreshListener : SwipeRefreshLayout.OnRefreshListener
}
