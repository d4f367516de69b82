/*
 * Binds the step page layout: it keeps the lists, progress views and spacer as fields, and wires
 * three link taps to the navigator held in mClick. On each rebind it shows six LiveData values
 * from the view model in six text views. The view ids in TEXTS and the LiveData array built in
 * bind() are matched by index, and that index is also the observation slot passed to observe().
 * Setting the view model calls invalidateAll to rebind; setting the navigator does not, since the
 * listeners read mClick at tap time.
 */
package com.bramelix.zsjbt.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bramelix.zsjbt.R;
import com.bramelix.zsjbt.tool.ui.fragment.ToolMainStepFragment;
import com.bramelix.zsjbt.tool.viewmodel.ToolMainStepViewModel;
import com.bramelix.zsjbt.tool.widget.PercentBarView;

/** Binding of tool_fragment_main_step: shows the view model's figures and routes the links' taps to click. */
public class ToolFragmentMainStepBinding extends HandBinding {
  /**
   * Order matters: entry i is the view that shows the i-th LiveData in bind(), and the array's
   * length (six) sets the slot count passed to the base constructor.
   */
  private static final int[] TEXTS = {R.id.tvStep, R.id.tvDistance, R.id.tvConsumption,
      R.id.tvStepPercent, R.id.tvDistancePercent, R.id.tvConsumptionPercent};

  @NonNull
  public final View flTranslucent;

  @NonNull
  public final RecyclerView rvMainStep;

  @NonNull
  public final RecyclerView rvMusic;

  @NonNull
  public final ProgressBar stepProgress;

  @NonNull
  public final PercentBarView distanceProgress;

  @NonNull
  public final ProgressBar consumptionProgress;

  private ToolMainStepViewModel mViewModel;

  private ToolMainStepFragment.MoreNavigator mClick;

  public ToolFragmentMainStepBinding(DataBindingComponent component, View root) {
    super(component, root, TEXTS.length);
    this.flTranslucent = root.findViewById(R.id.flTranslucent);
    this.rvMainStep = root.findViewById(R.id.rvMainStep);
    this.rvMusic = root.findViewById(R.id.rvMusic);
    this.stepProgress = root.findViewById(R.id.stepProgress);
    this.distanceProgress = root.findViewById(R.id.distanceProgress);
    this.consumptionProgress = root.findViewById(R.id.consumptionProgress);
    // Listeners are attached once and read mClick when tapped, so a navigator set later, or
    // cleared to null, takes effect without rebinding; a tap with no navigator does nothing.
    root.findViewById(R.id.tvWeight).setOnClickListener(v -> { if (mClick != null) mClick.openWeightPage(); });
    root.findViewById(R.id.tvBloodType).setOnClickListener(v -> { if (mClick != null) mClick.openBloodTypePage(); });
    root.findViewById(R.id.tvMusicList).setOnClickListener(v -> { if (mClick != null) mClick.openMusicListPage(); });
  }

  @Override
  protected void bind() {
    ToolMainStepViewModel vm = mViewModel;
    // Without a view model bind returns before touching any text view.
    if (vm == null) return;
    LiveData<?>[] texts = {vm.stepText(), vm.distanceText(), vm.consumptionText(),
        vm.stepPercent(), vm.distancePercent(), vm.consumptionPercent()};
    for (int i = 0; i < TEXTS.length; i++) {
      ((TextView) getRoot().findViewById(TEXTS[i])).setText((CharSequence) observe(i, texts[i]));
    }
  }

  @Nullable
  public ToolMainStepViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewModel(@Nullable ToolMainStepViewModel viewModel) {
    mViewModel = viewModel;
    // Marks the binding dirty and requests a rebind, so bind() reads the new view model's
    // LiveData.
    invalidateAll();
  }

  @Nullable
  public ToolMainStepFragment.MoreNavigator getClick() {
    return mClick;
  }

  public void setClick(@Nullable ToolMainStepFragment.MoreNavigator click) {
    mClick = click;
  }
}
