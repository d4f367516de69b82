package com.bramelix.zsjbt.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;

/** Binding of fragment_tool_news: the container the news page puts its web view in. */
public class FragmentToolNewsBinding extends HandBinding {
  @NonNull
  public final LinearLayout rootLayout;

  public FragmentToolNewsBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    this.rootLayout = (LinearLayout) root;
  }
}
