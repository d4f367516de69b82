/*
 * Binds one sport's detail page. The sport name, total title and total distance follow three
 * LiveData values of the view model through slots 0 to 2, and four button taps go to the handler
 * in mClick. setVm requests a rebind, so bind() reads the new view model. setClick only stores the
 * handler, which the listeners read when tapped.
 */
package com.bramelix.zsjbt.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;

import com.bramelix.zsjbt.R;
import com.bramelix.zsjbt.tool.ui.fragment.ToolSportsTypeDetailFragment;
import com.bramelix.zsjbt.tool.viewmodel.ToolSportsTypeDetailViewModel;

/** Binding of tool_fragment_sports_type_detail: shows the sport and its total, routes the buttons to click. */
public class ToolFragmentSportsTypeDetailBinding extends HandBinding {
  @NonNull
  public final TextView tvSportName;

  @NonNull
  public final TextView tvTotalTitle;

  @NonNull
  public final TextView tvTotalDistance;

  private ToolSportsTypeDetailViewModel mVm;

  private ToolSportsTypeDetailFragment.ProxyClick mClick;

  public ToolFragmentSportsTypeDetailBinding(DataBindingComponent component, View root) {
    // Three slots, one per text view in bind(): 0 is the name, 1 the total title, 2 the total
    // distance.
    super(component, root, 3);
    this.tvSportName = root.findViewById(R.id.tvSportName);
    this.tvTotalTitle = root.findViewById(R.id.tvTotalTitle);
    this.tvTotalDistance = root.findViewById(R.id.tvTotalDistance);
    root.findViewById(R.id.tvStartSport).setOnClickListener(v -> { if (mClick != null) mClick.openSport(); });
    root.findViewById(R.id.tvTargetSport).setOnClickListener(v -> { if (mClick != null) mClick.toSetTarget(); });
    root.findViewById(R.id.tvSportRecord).setOnClickListener(v -> { if (mClick != null) mClick.openSportRecord(); });
    // Each tap checks for a handler at the time of the tap, so taps before setClick do nothing.
    root.findViewById(R.id.tvSoundSettings).setOnClickListener(v -> { if (mClick != null) mClick.openSoundSettings(); });
  }

  @Override
  protected void bind() {
    // With no view model each observe gets null and each text is set to null. A change in any of
    // the three LiveData values rebinds all three texts.
    tvSportName.setText(observe(0, mVm == null ? null : mVm.getSportName()));
    tvTotalTitle.setText(observe(1, mVm == null ? null : mVm.getTotalTitle()));
    tvTotalDistance.setText(observe(2, mVm == null ? null : mVm.getTotalDistance()));
  }

  @Nullable
  public ToolSportsTypeDetailViewModel getVm() {
    return mVm;
  }

  public void setVm(@Nullable ToolSportsTypeDetailViewModel vm) {
    mVm = vm;
    // Rebinds so the three texts and their slots follow the new view model.
    invalidateAll();
  }

  @Nullable
  public ToolSportsTypeDetailFragment.ProxyClick getClick() {
    return mClick;
  }

  public void setClick(@Nullable ToolSportsTypeDetailFragment.ProxyClick click) {
    mClick = click;
  }
}
