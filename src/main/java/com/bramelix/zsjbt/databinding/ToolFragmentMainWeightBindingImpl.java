/*
 * Builds the weight page binding by looking up the views it uses and passing them in the parent's
 * constructor order, with null in every other position. The title bar is wrapped in its own
 * binding, and three card taps are forwarded to mProxyClick at tap time. The binding hooks are
 * overridden to do nothing. Setting the view model or proxy only stores it, and no variable is
 * accepted by id. Field changes never trigger a rebind, and there is never a pending binding.
 */
package com.bramelix.zsjbt.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.bramelix.zsjbt.R;
import com.bramelix.zsjbt.tool.ui.fragment.ToolMainWeightFragment;
import com.bramelix.zsjbt.tool.viewmodel.ToolMainWeightViewModel;
import com.example.library_mvvm.databinding.TitleBarTransparentBlackBinding;

/**
 * Binding of tool_fragment_main_weight: the three weight cards' taps go to proxyClick. The views the
 * layout doesn't hold (images, guidelines, the record list, the extra texts) are null.
 */
public class ToolFragmentMainWeightBindingImpl extends ToolFragmentMainWeightBinding {
  public ToolFragmentMainWeightBindingImpl(DataBindingComponent component, View root) {
    // Arguments are positional, so a view added to or moved in the parent's constructor needs the
    // matching slot here. The leading 0 is the count of observed fields.
    super(component, root, 0, null, null, null, null, null, null,
        root.findViewById(R.id.frameLayout), null, null, null, null, null, null,
        new TitleBarTransparentBlackBinding(component, root.findViewById(R.id.titleBar)),
        root.findViewById(R.id.lineChartView), root.findViewById(R.id.linearLayout), null, null,
        root.findViewById(R.id.shapeLayout), null, root.findViewById(R.id.shapeLayoutSecond),
        root.findViewById(R.id.shapeLayoutThird), null,
        root.findViewById(R.id.textView), root.findViewById(R.id.textViewSecond),
        root.findViewById(R.id.textViewThird), root.findViewById(R.id.textViewFourth), null,
        null, null, null, null, root.findViewById(R.id.textViewFifth), root.findViewById(R.id.textViewSixth),
        null, null, null, null, null, null, null);
    // Tags the root with this binding, so DataBindingUtil.getBinding on the root view finds it.
    setRootTag(root);
    // Each tap checks mProxyClick when it happens, so the proxy can be set after construction;
    // with none set a tap does nothing.
    shapeLayout.setOnClickListener(v -> { if (mProxyClick != null) mProxyClick.selectInitWeight(); });
    shapeLayoutSecond.setOnClickListener(v -> { if (mProxyClick != null) mProxyClick.selectNowWeight(); });
    shapeLayoutThird.setOnClickListener(v -> { if (mProxyClick != null) mProxyClick.selectTargetWeight(); });
  }

  @Override
  public void setViewModel(@Nullable ToolMainWeightViewModel viewModel) {
    // Only stores the value; nothing is rebound, since executeBindings below is empty.
    mViewModel = viewModel;
  }

  @Override
  public void setProxyClick(@Nullable ToolMainWeightFragment.ProxyClick proxyClick) {
    mProxyClick = proxyClick;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Nothing in the layout is bound from the view model, so there is nothing to execute.
   */
  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}
