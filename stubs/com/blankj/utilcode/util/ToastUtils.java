/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode): short toasts through the application context.
 */
package com.blankj.utilcode.util;

import android.widget.Toast;

import com.mappkit.flowapp.FlowApplication;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(FlowApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
