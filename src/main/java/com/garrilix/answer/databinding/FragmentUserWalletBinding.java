/*
 * Looks up the wallet layout's views once and exposes them as fields. bind only passes the
 * resource to the included state view, with the fragment's onRetry as its action. setResource and
 * setFragment both invalidate, so they may be called in either order.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.fragment.UserWalletFragment;
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean;
import com.garrilix.common.network.Result;

/** Binding of fragment_user_wallet: the wallet's views; its state view shows the resource and retries through the fragment. */
public class FragmentUserWalletBinding extends HandBinding {
  @NonNull
  public final IncludeStateLayoutBinding includeLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * These are held as plain View; callers that need a subtype must cast.
   */
  @NonNull
  public final View flStatusBar, ivBack, tvWithdrawDetail, tvBtnWithdraw, flTaskList, tvNoData;

  @NonNull
  public final TextView tvMoney, tvTitle, tvDesc;

  @NonNull
  public final RecyclerView rvTask;

  private Result<AnswerWithdrawBean.Result> mResource;

  private UserWalletFragment mFragment;

  public FragmentUserWalletBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // The state layout is wrapped in its own binding, built from the include's root.
    this.includeLayout = new IncludeStateLayoutBinding(component, root.findViewById(R.id.include_layout));
    this.refreshLayout = root.findViewById(R.id.refresh_layout);
    this.flStatusBar = root.findViewById(R.id.fl_status_bar);
    this.ivBack = root.findViewById(R.id.iv_back);
    this.tvWithdrawDetail = root.findViewById(R.id.tv_withdraw_detail);
    this.tvBtnWithdraw = root.findViewById(R.id.tv_btn_withdraw);
    this.flTaskList = root.findViewById(R.id.fl_task_list);
    this.tvNoData = root.findViewById(R.id.tv_no_data);
    this.tvMoney = root.findViewById(R.id.tv_money);
    this.tvTitle = root.findViewById(R.id.tv_title);
    this.tvDesc = root.findViewById(R.id.tv_desc);
    this.rvTask = root.findViewById(R.id.rv_task);
  }

  @Override
  protected void bind() {
    // Without a fragment, the state view gets no retry action.
    includeLayout.show(mResource, mFragment == null ? null : mFragment::onRetry);
  }

  public void setResource(@Nullable Result<AnswerWithdrawBean.Result> resource) {
    mResource = resource;
    invalidateAll();
  }

  public void setFragment(@Nullable UserWalletFragment fragment) {
    mFragment = fragment;
    invalidateAll();
  }
}
