/*
 * Holds the view between attachView and detachView; outside that window view is null.
 */
package com.bytedance.sdk.dp.proguard.presenter;

public abstract class BasePresenter<T extends MvpView> implements Presenter<T> {
    protected T view;

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }
}
