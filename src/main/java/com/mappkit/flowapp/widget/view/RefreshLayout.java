/*
 * A swipe-to-refresh container with one added switch for its pull gesture.
 */
package com.mappkit.flowapp.widget.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down refresh container whose pull gesture can be switched off.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullDownRefreshEnable(boolean enable) {
        // Disabling the SwipeRefreshLayout stops the pull-down gesture from starting a refresh.
        setEnabled(enable);
    }
}
