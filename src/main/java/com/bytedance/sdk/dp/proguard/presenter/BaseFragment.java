package com.bytedance.sdk.dp.proguard.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The delegate that a ForwardingFragment (AndroidX) or a LegacyForwardingFragment (platform)
 * forwards its lifecycle to. A page gives its view in createView and gets its presenter in
 * initPresenter once the fragment is attached.
 */
public abstract class BaseFragment extends FragmentDelegate {

    private ForwardingFragment fragment;
    private LegacyForwardingFragment legacyFragment;

    /** The AndroidX fragment hosting this page. */
    public Fragment getFragment() {
        if (fragment == null) {
            fragment = new ForwardingFragment();
            fragment.setDelegate(this);
        }
        return fragment;
    }

    /** The platform fragment hosting this page. */
    public android.app.Fragment getLegacyFragment() {
        if (legacyFragment == null) {
            legacyFragment = new LegacyForwardingFragment();
            legacyFragment.setDelegate(this);
        }
        return legacyFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    protected abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    protected void initPresenter() { }
}
