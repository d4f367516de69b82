/*
 * Exposes the sound category page's views: the title bar wrapped in its own binding, the tab
 * indicator and the ViewPager2 holding each category's page. No LiveData is observed and bind()
 * stays empty, so other code fills the tabs and pages. The view model and click handler are only
 * stored for the getters, and no listener here reads the handler.
 */
package com.bramelix.zsjbt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bramelix.zsjbt.R;
import com.bramelix.zsjbt.tool.ui.fragment.ToolSoundTypeFragment;
import com.bramelix.zsjbt.tool.viewmodel.SoundTypeViewModel;
import com.example.library_mvvm.databinding.TitleBarTransparentBlackBinding;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding of tool_fragment_sound_type: title, category tabs and their pages. */
public class ToolFragmentSoundTypeBinding extends HandBinding {
  @NonNull
  public final TitleBarTransparentBlackBinding includeTitle;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager2 vpNews;

  private SoundTypeViewModel mVm;

  private ToolSoundTypeFragment.ProxyClick mClick;

  public ToolFragmentSoundTypeBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // The included title is bound through its own binding, built on the included root view.
    this.includeTitle = new TitleBarTransparentBlackBinding(component, root.findViewById(R.id.includeTitle));
    this.magicIndicator = root.findViewById(R.id.magicIndicator);
    this.vpNews = root.findViewById(R.id.vpNews);
  }

  @Nullable
  public SoundTypeViewModel getVm() {
    return mVm;
  }

  public void setVm(@Nullable SoundTypeViewModel vm) {
    mVm = vm;
  }

  @Nullable
  public ToolSoundTypeFragment.ProxyClick getClick() {
    return mClick;
  }

  public void setClick(@Nullable ToolSoundTypeFragment.ProxyClick click) {
    mClick = click;
  }
}
