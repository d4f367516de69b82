package com.bytedance.sdk.dp.proguard.presenter;

/**
 * 标记接口
 */
public interface MvpView {

}
