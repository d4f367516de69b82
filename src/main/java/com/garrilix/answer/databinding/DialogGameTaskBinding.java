/*
 * Finds the dialog's views once in the constructor and routes the tab clicks to whichever handler
 * is current. setDialog, setType and setResultState call invalidateAll, so bind repaints the tab
 * colours and the state view. The click handler and view model setters only store the reference.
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
import com.garrilix.answer.mvvm.ui.dialog.GameTaskDialog;
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel;
import com.garrilix.common.bean.qcjb.GameTaskBean;
import com.garrilix.common.network.Result;

/** Binding of dialog_game_task: the two tabs (the chosen one red) routed to clickHandler, the list's state view retrying through the dialog. */
public class DialogGameTaskBinding extends HandBinding {
  @NonNull
  public final IncludeStateLayoutBinding includeState;

  @NonNull
  public final TextView tvTabFirst, tvTabSecond;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private GameTaskDialog mDialog;

  private Integer mType;

  private AnswerHomeViewModel mViewModel;

  private GameTaskDialog.TabClickHandler mClickHandler;

  private Result<GameTaskBean.Result> mResultState;

  public DialogGameTaskBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    this.includeState = new IncludeStateLayoutBinding(component, root.findViewById(R.id.include_state));
    this.tvTabFirst = root.findViewById(R.id.tv_tab_first);
    this.tvTabSecond = root.findViewById(R.id.tv_tab_second);
    this.refreshLayout = root.findViewById(R.id.refresh_layout);
    this.recyclerView = root.findViewById(R.id.recycler_view);
    // The listeners read mClickHandler at click time, so the handler can be set or replaced later;
    // while it is null, clicks do nothing.
    tvTabFirst.setOnClickListener(v -> { if (mClickHandler != null) mClickHandler.onFirstTabClick(); });
    tvTabSecond.setOnClickListener(v -> { if (mClickHandler != null) mClickHandler.onSecondTabClick(); });
  }

  @Override
  protected void bind() {
    // A type of null or 1 highlights the first tab; any other value, such as 2, highlights the
    // second.
    boolean first = mType == null || mType == 1;
    tvTabFirst.setTextColor(first ? 0xFFF0393A : 0xFF333333);
    tvTabSecond.setTextColor(first ? 0xFF333333 : 0xFFF0393A);
    // Without a dialog, the state view gets no retry action.
    includeState.show(mResultState, mDialog == null ? null : mDialog::onRetry);
  }

  public void setDialog(@Nullable GameTaskDialog dialog) {
    mDialog = dialog;
    invalidateAll();
  }

  @Nullable
  public Integer getType() {
    return mType;
  }

  public void setType(@Nullable Integer type) {
    mType = type;
    invalidateAll();
  }

  public void setViewModel(@Nullable AnswerHomeViewModel viewModel) {
    // Only stored; bind never reads it.
    mViewModel = viewModel;
  }

  public void setClickHandler(@Nullable GameTaskDialog.TabClickHandler clickHandler) {
    mClickHandler = clickHandler;
  }

  public void setResultState(@Nullable Result<GameTaskBean.Result> resultState) {
    mResultState = resultState;
    invalidateAll();
  }
}
