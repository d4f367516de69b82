package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;

import com.garrilix.common.network.Result;
import com.garrilix.common.network.Status;

/** Binding of include_state_layout: a result's loading, empty or error view; the error view retries. */
public class IncludeStateLayoutBinding extends HandBinding {
  @NonNull
  public final TextView tvState;

  public IncludeStateLayoutBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    this.tvState = (TextView) root;
  }

  /** Hidden once [state] succeeded; else loading (null), no data, or the error whose tap runs [retry]. */
  public void show(@Nullable Result<?> state, @Nullable Runnable retry) {
    Status status = state == null ? null : state.getStatus();
    tvState.setVisibility(status == Status.SUCCESS ? View.GONE : View.VISIBLE);
    tvState.setText(status == null ? "加载中…" : status == Status.EMPTY ? "暂无数据" : "加载失败，点击重试");
    tvState.setOnClickListener(v -> { if (status == Status.ERROR && retry != null) retry.run(); });
  }
}
