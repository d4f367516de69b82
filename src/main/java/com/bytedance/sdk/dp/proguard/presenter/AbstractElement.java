/*
 * Supplies default results for each IDPElement method it overrides, so a concrete element
 * overrides only what it supports: number getters return 0, object getters return null, and
 * actions do nothing.
 */
package com.bytedance.sdk.dp.proguard.presenter;

import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;

import java.util.List;

public abstract class AbstractElement implements IDPElement {

    @Override
    public long getPublishTime() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        // Callers get null here, not an empty list, unless a subclass overrides this.
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void reportShow() {

    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    public void showInnerPush() {

    }
}
