/*
 * Reads the display width and height in pixels from a context's display metrics.
 */
package com.mappkit.flowapp.utils;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
