package com.bytedance.sdk.dp.proguard.presenter;

/**
 * 将presenter接口化
 */
public interface Presenter<T extends MvpView> {

    /**
     * 解除关联
     */
    void detachView();

    /**
     * 关联view
     */
    void attachView(T view);
}
