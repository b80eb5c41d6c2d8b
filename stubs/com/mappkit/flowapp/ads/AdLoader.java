/*
 * Stand-in for the ad service behind com.mappkit.flowapp.ads, not a rebuilt one: no ad is ever
 * served, so every load answers onNoAD().
 */
package com.mappkit.flowapp.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class AdLoader {
    private AdLoader() {
    }

    /** Answers listener.onNoAD() on the main looper. */
    public static void load(Activity activity, AdEntity adEntity, final AdListener<IAdView> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD();
            }
        });
    }

    /** Removes every view of the activity's ad container, when it has one. */
    public static void destory(Activity activity, int containerId) {
        View container = activity.findViewById(containerId);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
        }
    }
}
