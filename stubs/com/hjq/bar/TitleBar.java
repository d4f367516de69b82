/*
 * Lays three TextViews over one FrameLayout at start, centre and end; taps reach the last listener
 * set, if any, and only title and rightTitle come from XML, the left text being fixed.
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for hjq TitleBar (com.hjq.bar, not served): a back button, a title and a right button
 * (texts from app:title and app:rightTitle), whose taps go to the OnTitleBarListener.
 */
public class TitleBar extends FrameLayout {
    private final TextView titleView;
    private OnTitleBarListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView left = part("返回", Gravity.START | Gravity.CENTER_VERTICAL);
        titleView = part(null, Gravity.CENTER);
        TextView right = part(null, Gravity.END | Gravity.CENTER_VERTICAL);
        left.setOnClickListener(v -> { if (listener != null) listener.onLeftClick(v); });
        titleView.setOnClickListener(v -> { if (listener != null) listener.onTitleClick(v); });
        right.setOnClickListener(v -> { if (listener != null) listener.onRightClick(v); });
        TypedArray a = context.obtainStyledAttributes(attrs, com.bramelix.zsjbt.R.styleable.TitleBar);
        titleView.setText(a.getText(com.bramelix.zsjbt.R.styleable.TitleBar_title));
        right.setText(a.getText(com.bramelix.zsjbt.R.styleable.TitleBar_rightTitle));
        a.recycle();
    }

    private TextView part(CharSequence text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(17);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }
}
