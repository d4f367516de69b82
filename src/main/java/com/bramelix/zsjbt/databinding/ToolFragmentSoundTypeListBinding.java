/*
 * Wraps one category's sound list: the root itself is the refresh layout, and the list is found
 * inside it. No LiveData is observed, and the view model setter only stores the value.
 */
package com.bramelix.zsjbt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bramelix.zsjbt.R;
import com.bramelix.zsjbt.tool.viewmodel.SoundTypeListViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding of tool_fragment_sound_type_list: a category's sounds in a refresh layout. */
public class ToolFragmentSoundTypeListBinding extends HandBinding {
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvSound;

  private SoundTypeListViewModel mVm;

  public ToolFragmentSoundTypeListBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // The cast requires the layout's root element to be a SmartRefreshLayout; any other root
    // throws ClassCastException here.
    this.refreshLayout = (SmartRefreshLayout) root;
    this.rvSound = root.findViewById(R.id.rvSound);
  }

  @Nullable
  public SoundTypeListViewModel getVm() {
    return mVm;
  }

  public void setVm(@Nullable SoundTypeListViewModel vm) {
    mVm = vm;
  }
}
