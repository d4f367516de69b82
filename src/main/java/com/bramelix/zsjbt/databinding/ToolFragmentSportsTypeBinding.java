/*
 * Exposes the sports page's spacer, sport tab indicator and ViewPager2 of sport pages as fields
 * found once in the constructor. It observes no LiveData and keeps the base's empty bind(), so
 * other code fills the tabs and pages. The view model and click handler are only stored for the
 * getters, and no view here has a listener that reads the handler.
 */
package com.bramelix.zsjbt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bramelix.zsjbt.R;
import com.bramelix.zsjbt.tool.ui.fragment.ToolSportsTypeFragment;
import com.bramelix.zsjbt.tool.viewmodel.ToolSportsTypeViewModel;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding of tool_fragment_sports_type: status-bar spacer, sport tabs and their pages. */
public class ToolFragmentSportsTypeBinding extends HandBinding {
  @NonNull
  public final View flTranslucent;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager2 vpSport;

  private ToolSportsTypeViewModel mVm;

  private ToolSportsTypeFragment.ProxyClick mClick;

  public ToolFragmentSportsTypeBinding(DataBindingComponent component, View root) {
    // Zero slots: no text on this page follows LiveData.
    super(component, root, 0);
    this.flTranslucent = root.findViewById(R.id.flTranslucent);
    this.magicIndicator = root.findViewById(R.id.magicIndicator);
    this.vpSport = root.findViewById(R.id.vpSport);
  }

  @Nullable
  public ToolSportsTypeViewModel getVm() {
    return mVm;
  }

  public void setVm(@Nullable ToolSportsTypeViewModel vm) {
    mVm = vm;
  }

  @Nullable
  public ToolSportsTypeFragment.ProxyClick getClick() {
    return mClick;
  }

  public void setClick(@Nullable ToolSportsTypeFragment.ProxyClick click) {
    mClick = click;
  }
}
