package com.bytedance.sdk.dp;

import java.util.List;

/** Stand-in for the content SDK's element interface (not served): the members AbstractElement overrides. */
public interface IDPElement {
    long getPublishTime();

    String getTitle();

    String getUserName();

    List<IDPNativeData> getApiDatas();

    void refresh();

    void reportShow();

    int getCommentCount();

    void showInnerPush();
}
