/*
 * A hand-written binding whose root is itself the TitleBar. It exposes the root as titleBar and
 * has no variables.
 */
package com.example.library_mvvm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.HandBinding;

import com.hjq.bar.TitleBar;

/** Binding of title_bar_transparent_black, the title bar the pages include. */
public class TitleBarTransparentBlackBinding extends HandBinding {
  @NonNull
  public final TitleBar titleBar;

  public TitleBarTransparentBlackBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // The root must be a TitleBar, or this cast throws.
    this.titleBar = (TitleBar) root;
  }
}
