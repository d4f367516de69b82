/*
 * Lists the lifecycle callbacks that both forwarding fragments pass on. Each has an empty default,
 * so a subclass overrides only the steps it needs. getSavedState returns null unless overridden.
 */
package com.bytedance.sdk.dp.proguard.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class FragmentDelegate {

    public void onActivityCreated(@Nullable Bundle savedInstanceState) { }

    public void setUserVisibleHint(boolean isVisibleToUser) { }

    public void onResume() { }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) { }

    public void onDetach() { }

    public void onDestroy() { }

    @Nullable
    public Bundle getSavedState() {
        return null;
    }

    public void onPause() { }

    public void onStart() { }

    public void onStop() { }

    public void onDestroyView() { }

    public void onHiddenChanged(boolean hidden) { }

    /**
     * This is the only default that does not return normally: throw null raises
     * NullPointerException. A subclass handed to a forwarding fragment must override it to supply
     * its view.
     */
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) { throw null; }

    public void onAttach(Context context) { }
}
