/*
 * Exposes the target page's title bar and its step, distance and consumption pickers as fields
 * found once in the constructor. No LiveData is observed and bind() stays empty, so other code
 * fills the pickers. The view model setter only stores the value for getVm to return, without
 * requesting a rebind.
 */
package com.bramelix.zsjbt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;

import com.bramelix.zsjbt.R;
import com.bramelix.zsjbt.tool.viewmodel.ToolSelectTargetViewModel;
import com.hjq.bar.TitleBar;

import picker.PickerView;

/** Binding of tool_fragment_select_target: the title bar and the three target pickers. */
public class ToolFragmentSelectTargetBinding extends HandBinding {
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final PickerView stepPicker;

  @NonNull
  public final PickerView distancePicker;

  @NonNull
  public final PickerView consumptionPicker;

  private ToolSelectTargetViewModel mVm;

  public ToolFragmentSelectTargetBinding(DataBindingComponent component, View root) {
    // Zero observation slots: nothing in this binding is kept up to date from LiveData.
    super(component, root, 0);
    this.titleBar = root.findViewById(R.id.titleBar);
    this.stepPicker = root.findViewById(R.id.stepPicker);
    this.distancePicker = root.findViewById(R.id.distancePicker);
    this.consumptionPicker = root.findViewById(R.id.consumptionPicker);
  }

  @Nullable
  public ToolSelectTargetViewModel getVm() {
    return mVm;
  }

  public void setVm(@Nullable ToolSelectTargetViewModel vm) {
    mVm = vm;
  }
}
