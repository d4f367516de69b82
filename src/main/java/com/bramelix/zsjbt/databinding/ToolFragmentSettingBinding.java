/*
 * Binds the settings page. The cache size text follows the view model's cacheSize LiveData through
 * observation slot 0, and three row taps go to the handler in mClick. setVm calls invalidateAll,
 * so bind() registers slot 0 against the new view model's LiveData. setClick only stores the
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
import com.bramelix.zsjbt.tool.ui.fragment.ToolSettingFragment;
import com.bramelix.zsjbt.tool.viewmodel.ToolSettingViewModel;
import com.example.library_mvvm.databinding.TitleBarTransparentBlackBinding;

/** Binding of tool_fragment_setting: shows vm.cacheSize() and routes the rows' taps to click. */
public class ToolFragmentSettingBinding extends HandBinding {
  @NonNull
  public final TitleBarTransparentBlackBinding includeTitle;

  @NonNull
  public final TextView tvCacheSize;

  private ToolSettingViewModel mVm;

  private ToolSettingFragment.ProxyClick mClick;

  public ToolFragmentSettingBinding(DataBindingComponent component, View root) {
    // One slot, index 0, used by bind() for cacheSize.
    super(component, root, 1);
    this.includeTitle = new TitleBarTransparentBlackBinding(component, root.findViewById(R.id.includeTitle));
    this.tvCacheSize = root.findViewById(R.id.tvCacheSize);
    root.findViewById(R.id.tvWithdrawPrivacy).setOnClickListener(v -> { if (mClick != null) mClick.onWithdrawPrivacy(); });
    root.findViewById(R.id.tvLogOut).setOnClickListener(v -> { if (mClick != null) mClick.onLogOut(); });
    // Like the two rows above, a tap with no handler set does nothing.
    root.findViewById(R.id.llClearCache).setOnClickListener(v -> { if (mClick != null) mClick.onClearCache(); });
  }

  @Override
  protected void bind() {
    // With no view model, observe gets null and returns null, so the text is set to null and the
    // view shows no text.
    tvCacheSize.setText(observe(0, mVm == null ? null : mVm.cacheSize()));
  }

  @Nullable
  public ToolSettingViewModel getVm() {
    return mVm;
  }

  public void setVm(@Nullable ToolSettingViewModel vm) {
    mVm = vm;
    // Rebinds so the cache size comes from the new view model.
    invalidateAll();
  }

  @Nullable
  public ToolSettingFragment.ProxyClick getClick() {
    return mClick;
  }

  public void setClick(@Nullable ToolSettingFragment.ProxyClick click) {
    mClick = click;
  }
}
