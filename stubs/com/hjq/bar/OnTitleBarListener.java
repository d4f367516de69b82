package com.hjq.bar;

import android.view.View;

/** Stand-in for hjq TitleBar's listener (com.hjq.bar, not served): the taps on its three parts. */
public interface OnTitleBarListener {
    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
