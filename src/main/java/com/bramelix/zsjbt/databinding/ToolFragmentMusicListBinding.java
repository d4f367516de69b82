/*
 * Holds the music list page's views for code to use: the status-bar spacer, the title bar wrapped
 * in its own binding, the tab indicator and the pager. It passes zero observation slots and keeps
 * the base's empty bind(), so nothing is shown from the view model. The proxy and view model set
 * here are only stored for callers to read back, and no listener in this class uses them.
 */
package com.bramelix.zsjbt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;

import com.bramelix.zsjbt.R;
import com.bramelix.zsjbt.tool.ui.fragment.ToolMusicListFragment;
import com.bramelix.zsjbt.tool.viewmodel.ToolMusicListViewModel;
import com.bramelix.zsjbt.tool.widget.RecyclerPagerView;
import com.example.library_mvvm.databinding.TitleBarTransparentBlackBinding;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding of tool_fragment_music_list: the tabs and pages of the music list (its taps are handled in code). */
public class ToolFragmentMusicListBinding extends HandBinding {
  @NonNull
  public final View flTranslucent;

  @NonNull
  public final TitleBarTransparentBlackBinding titleLayout;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final RecyclerPagerView musicPager;

  private ToolMusicListFragment.MusicPlayProxy mProxyClick;

  private ToolMusicListViewModel mVm;

  public ToolFragmentMusicListBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    this.flTranslucent = root.findViewById(R.id.flTranslucent);
    // The included title bar gets its own binding, built on the included root view found by id.
    this.titleLayout = new TitleBarTransparentBlackBinding(component, root.findViewById(R.id.titleLayout));
    this.magicIndicator = root.findViewById(R.id.magicIndicator);
    this.musicPager = root.findViewById(R.id.musicPager);
  }

  @Nullable
  public ToolMusicListFragment.MusicPlayProxy getProxyClick() {
    return mProxyClick;
  }

  public void setProxyClick(@Nullable ToolMusicListFragment.MusicPlayProxy proxyClick) {
    // Stored only; setting it does not rebind, since nothing in this binding reads it.
    mProxyClick = proxyClick;
  }

  @Nullable
  public ToolMusicListViewModel getVm() {
    return mVm;
  }

  public void setVm(@Nullable ToolMusicListViewModel vm) {
    mVm = vm;
  }
}
