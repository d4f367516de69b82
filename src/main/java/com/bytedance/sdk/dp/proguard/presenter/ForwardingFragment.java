/*
 * Hosts an androidx Fragment that hands its lifecycle work to a FragmentDelegate. Each forwarded
 * callback first runs the framework's own handling through super, then the delegate's matching
 * method, so the delegate always sees the fragment already in its new state. With no delegate set,
 * it acts like a plain Fragment.
 */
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
 * 框架 Fragment, 生命周期转发给 setDelegate(delegate) 设置的代理
 */
public class ForwardingFragment extends Fragment {

    /**
     * Optional: every forwarding method checks it for null, and setDelegate can replace it at any
     * time.
     */
    private FragmentDelegate delegate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A delegate set after attach never gets this call, so install it before the fragment is
        // added.
        if (delegate != null) {
            delegate.onAttach(context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The delegate builds the whole view. The base FragmentDelegate.onCreateView throws
        // NullPointerException, so any delegate used here must override it.
        if (delegate != null) {
            return delegate.onCreateView(inflater, container, savedInstanceState);
        }
        // With no delegate, the framework's default onCreateView result is returned.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delegate != null) {
            delegate.onDestroyView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (delegate != null) {
            delegate.onDetach();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (delegate != null) {
            delegate.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (delegate != null) {
            delegate.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (delegate != null) {
            delegate.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Package-private, so only classes in this package can install a delegate; passing null stops
     * all forwarding.
     */
    void setDelegate(FragmentDelegate delegate) {
        this.delegate = delegate;
    }
}
