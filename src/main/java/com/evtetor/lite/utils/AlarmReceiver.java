package com.evtetor.lite.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtetor.lite.LApplication;

/**
 * The bedtime alarm went off: lock the app with the sleep-alarm dialog.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LApplication.getInstance().showSleepAlarmDialog();
    }
}
