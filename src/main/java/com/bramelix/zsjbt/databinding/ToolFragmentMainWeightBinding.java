/*
 * Holds typed references to the views of a weight screen layout and declares two bindable
 * variables: a view model and a click handler. A subclass passes every view from the layout into
 * the protected constructor, but only eighteen of them are kept as public fields. The image views,
 * guidelines, the extra frame, linear and shape layouts, several text views and the spacer view
 * are accepted and then dropped. After construction, callers supply data and click handling
 * through the two abstract setters.
 */
package com.bramelix.zsjbt.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.example.library_mvvm.databinding.TitleBarTransparentBlackBinding;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeTextView;
import com.bramelix.zsjbt.tool.ui.fragment.ToolMainWeightFragment;
import com.bramelix.zsjbt.tool.viewmodel.ToolMainWeightViewModel;
import com.bramelix.zsjbt.tool.widget.LineChartView;

/**
 * Being abstract, this class leaves the setter bodies to a subclass and only fixes the shape of
 * the binding.
 */
public abstract class ToolFragmentMainWeightBinding extends ViewDataBinding {
  /**
   * Every view field is final and marked non-null, so each one is assigned exactly once in the
   * constructor and must be non-null when passed in.
   */
  @NonNull
  public final FrameLayout frameLayout;

  /**
   * The title bar is itself a binding for a nested layout, so its own views are reached through
   * this object rather than through fields here.
   */
  @NonNull
  public final TitleBarTransparentBlackBinding titleBar;

  @NonNull
  public final LineChartView lineChartView;

  @NonNull
  public final LinearLayoutCompat linearLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ShapeConstraintLayout shapeLayout;

  @NonNull
  public final ShapeConstraintLayout shapeLayoutSecond;

  @NonNull
  public final ShapeConstraintLayout shapeLayoutThird;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textViewSecond;

  @NonNull
  public final TextView textViewThird;

  @NonNull
  public final TextView textViewFourth;

  @NonNull
  public final ShapeTextView shapeTextView;

  @NonNull
  public final TextView textViewFifth;

  @NonNull
  public final TextView textViewSixth;

  @NonNull
  public final TextView textViewSeventh;

  @NonNull
  public final TextView textViewEighth;

  @NonNull
  public final TextView textViewNinth;

  /**
   * This field stays null until a view model is supplied, and the setter also accepts null.
   */
  @Bindable
  protected ToolMainWeightViewModel mViewModel;

  /**
   * The click handler type is nested in the fragment class, which ties this binding to that
   * fragment.
   */
  @Bindable
  protected ToolMainWeightFragment.ProxyClick mProxyClick;

  /**
   * The parameters arrive in a fixed order, and any subclass must follow it exactly, because many
   * of the views share a type and a swap would not be caught at compile time.
   */
  protected ToolFragmentMainWeightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backView, AppCompatImageView imageView, AppCompatImageView imageView7,
      AppCompatImageView imageViewFourth, AppCompatImageView imageViewSecond,
      AppCompatImageView imageViewThird, FrameLayout frameLayout, FrameLayout frameLayoutSecond,
      Guideline guideline1, Guideline guideline2, Guideline guideline3, Guideline guideline4,
      Guideline guideline5, TitleBarTransparentBlackBinding titleBar,
      LineChartView lineChartView, LinearLayoutCompat linearLayout,
      LinearLayoutCompat linearLayoutSecond, RecyclerView recyclerView,
      ShapeConstraintLayout shapeLayout, ShapeConstraintLayout shapeLayoutFourth,
      ShapeConstraintLayout shapeLayoutSecond, ShapeConstraintLayout shapeLayoutThird,
      ShapeConstraintLayout shapeLayoutTime, TextView textView, TextView textViewSecond,
      TextView textViewThird, TextView textViewFourth, ShapeTextView shapeTextView,
      TextView textViewTenth, TextView textViewEleventh, TextView textViewTwelfth,
      TextView textViewThirteenth, TextView textViewFifth, TextView textViewSixth,
      TextView textViewSeventh, TextView textViewEighth, TextView textViewNinth,
      TextView textViewFourteenth, TextView textViewFifteenth, TextView textViewSixteenth,
      View viewSpace) {
    // The super call comes first, as Java requires, and passes the binding component, the root
    // view and the local field count to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.titleBar = titleBar;
    this.lineChartView = lineChartView;
    this.linearLayout = linearLayout;
    this.recyclerView = recyclerView;
    this.shapeLayout = shapeLayout;
    this.shapeLayoutSecond = shapeLayoutSecond;
    this.shapeLayoutThird = shapeLayoutThird;
    this.textView = textView;
    this.textViewSecond = textViewSecond;
    this.textViewThird = textViewThird;
    this.textViewFourth = textViewFourth;
    this.shapeTextView = shapeTextView;
    this.textViewFifth = textViewFifth;
    this.textViewSixth = textViewSixth;
    this.textViewSeventh = textViewSeventh;
    this.textViewEighth = textViewEighth;
    this.textViewNinth = textViewNinth;
  }

  public abstract void setViewModel(@Nullable ToolMainWeightViewModel viewModel);

  /**
   * The setter accepts null, so implementations must allow this binding to run with no click
   * handler set.
   */
  public abstract void setProxyClick(@Nullable ToolMainWeightFragment.ProxyClick proxyClick);
}
