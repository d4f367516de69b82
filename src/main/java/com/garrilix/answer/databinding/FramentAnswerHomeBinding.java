/*
 * Builds bindings for its includes first: the top bar, the pass progress bar, the state layout,
 * and a background that exposes no views. It then finds the root's own views. The ranking button
 * reads mClickProxy when tapped. setFragment and setResult invalidate, so bind refreshes the state
 * view with onRefreshRequested. setClickProxy doesn't invalidate, because bind never uses the
 * handler.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.fragment.AnswerHomeFragment;
import com.garrilix.common.bean.qcjb.AnswerHomeBean;
import com.garrilix.common.network.Result;

/**
 * Binding of frament_answer_home (with its includes): the ranking button calls clickProxy, the
 * state view shows the result and asks the fragment to refresh.
 */
public class FramentAnswerHomeBinding extends HandBinding {
  /** include_answer_home_top_bar: music switch, lives, next life, withdraw limit, wallet and rules. */
  public static class TopBar extends HandBinding {
    /**
     * These are held as plain View; callers that need a subtype must cast.
     */
    @NonNull
    public final View ivSwitchBg, ivCoin, ivRedPacket, llSjjsb, toTxIv, stvRule;

    @NonNull
    public final ImageView ivMusic;

    @NonNull
    public final TextView tvLives, tvNextLive, tvWithdrawLimit;

    /**
     * Package-private; here the outer constructor builds it from include_home_top_bar's root.
     */
    TopBar(DataBindingComponent component, View root) {
      super(component, root, 0);
      this.ivSwitchBg = root.findViewById(R.id.iv_switch_bg);
      this.ivCoin = root.findViewById(R.id.iv_coin);
      this.ivRedPacket = root.findViewById(R.id.iv_red_packet);
      this.llSjjsb = root.findViewById(R.id.ll_sjjsb);
      this.toTxIv = root.findViewById(R.id.to_tx_iv);
      this.stvRule = root.findViewById(R.id.stv_rule);
      this.ivMusic = root.findViewById(R.id.iv_music);
      this.tvLives = root.findViewById(R.id.tv_lives);
      this.tvNextLive = root.findViewById(R.id.tv_next_live);
      this.tvWithdrawLimit = root.findViewById(R.id.tv_withdraw_limit);
    }
  }

  /** include_answer_pass_progress_bar: the challenge's levels passed and time left. */
  public static class PassProgressBar extends HandBinding {
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvCgNum, tvPassedCount, tvRemainingTime;

    /**
     * Package-private; here the outer constructor builds it from include_pass_progress_bar's root.
     */
    PassProgressBar(DataBindingComponent component, View root) {
      super(component, root, 0);
      this.progressBar = root.findViewById(R.id.progress_bar);
      this.tvCgNum = root.findViewById(R.id.tv_cg_num);
      this.tvPassedCount = root.findViewById(R.id.tv_passed_count);
      this.tvRemainingTime = root.findViewById(R.id.tv_remaining_time);
    }
  }

  @NonNull
  public final HandBinding includeBg;

  @NonNull
  public final TopBar includeHomeTopBar;

  @NonNull
  public final PassProgressBar includePassProgressBar;

  @NonNull
  public final IncludeStateLayoutBinding includeState;

  /**
   * These are held as plain View; callers that need a subtype must cast.
   */
  @NonNull
  public final View flStatusBar, viewBubble, lavUnWithdraw, lavTask, lavTaskLookup, lavTaskTakeAward, tvThousandsYuanTip;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageView ivStartUp, ivFreeLive;

  @NonNull
  public final ViewFlipper vfRollingInfo;

  @NonNull
  public final Group gpNoWithdraw;

  @NonNull
  public final TextView tvNoticeInfo;

  private AnswerHomeFragment.RankingClickHandler mClickProxy;

  private AnswerHomeFragment mFragment;

  private Result<AnswerHomeBean.Result> mResult;

  public FramentAnswerHomeBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // An anonymous HandBinding that holds only the include's root, with no fields.
    this.includeBg = new HandBinding(component, root.findViewById(R.id.include_bg), 0) {};
    this.includeHomeTopBar = new TopBar(component, root.findViewById(R.id.include_home_top_bar));
    this.includePassProgressBar = new PassProgressBar(component, root.findViewById(R.id.include_pass_progress_bar));
    // The state layout gets its own binding, which bind drives with mResult.
    this.includeState = new IncludeStateLayoutBinding(component, root.findViewById(R.id.include_state));
    this.flStatusBar = root.findViewById(R.id.fl_status_bar);
    this.viewBubble = root.findViewById(R.id.view_bubble);
    this.lavUnWithdraw = root.findViewById(R.id.lav_un_withdraw);
    this.lavTask = root.findViewById(R.id.lav_task);
    this.lavTaskLookup = root.findViewById(R.id.lav_task_lookup);
    this.lavTaskTakeAward = root.findViewById(R.id.lav_task_take_award);
    this.tvThousandsYuanTip = root.findViewById(R.id.tv_thousands_yuan_tip);
    this.swipeRefresh = root.findViewById(R.id.swipe_refresh);
    this.scrollView = root.findViewById(R.id.scroll_view);
    this.ivStartUp = root.findViewById(R.id.iv_start_up);
    this.ivFreeLive = root.findViewById(R.id.iv_free_live);
    this.vfRollingInfo = root.findViewById(R.id.vf_rolling_info);
    this.gpNoWithdraw = root.findViewById(R.id.gp_no_withdraw);
    this.tvNoticeInfo = root.findViewById(R.id.tv_notice_info);
    // No field keeps tv_ranking. Its listener reads mClickProxy when tapped and does nothing while
    // it is null.
    root.findViewById(R.id.tv_ranking).setOnClickListener(v -> { if (mClickProxy != null) mClickProxy.onClick(); });
  }

  @Override
  protected void bind() {
    // Without a fragment, the state view gets no refresh action.
    includeState.show(mResult, mFragment == null ? null : mFragment::onRefreshRequested);
  }

  public void setClickProxy(@Nullable AnswerHomeFragment.RankingClickHandler clickProxy) {
    // No invalidateAll here, because bind doesn't read the click proxy.
    mClickProxy = clickProxy;
  }

  @Nullable
  public AnswerHomeFragment getFragment() {
    return mFragment;
  }

  public void setFragment(@Nullable AnswerHomeFragment fragment) {
    mFragment = fragment;
    invalidateAll();
  }

  @Nullable
  public Result<AnswerHomeBean.Result> getResult() {
    return mResult;
  }

  public void setResult(@Nullable Result<AnswerHomeBean.Result> result) {
    mResult = result;
    invalidateAll();
  }
}
