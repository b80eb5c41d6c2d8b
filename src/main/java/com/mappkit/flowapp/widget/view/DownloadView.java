package com.mappkit.flowapp.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base download button view; the app only uses its class name as a log tag.
 */
public class DownloadView extends View {
    public DownloadView(Context context) {
        super(context);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
