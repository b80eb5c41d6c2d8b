package com.mappkit.flowapp.utils;

import android.widget.Toast;

import com.mappkit.flowapp.FlowApplication;

public final class ToastUtils {

    private ToastUtils() {
    }

    /** Short toast; call on the main thread. */
    public static void showToast(String msg) {
        // Uses the application context, so it does not depend on an activity.
        Toast.makeText(FlowApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
