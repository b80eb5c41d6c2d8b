/*
 * Reads strings and resources through the application instance, so callers need no Context.
 */
package com.mappkit.flowapp.utils;

import android.content.res.Resources;

import com.mappkit.flowapp.FlowApplication;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return FlowApplication.getInstance().getString(resId);
    }

    public static Resources getResource() {
        return FlowApplication.getInstance().getResources();
    }
}
