package com.evtetor.lite.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evtetor.lite.LApplication;
import com.evtetor.lite.ui.activity.SleepAlarmActivity;
import com.mappkit.flowapp.utils.GsonUtil;
import com.mappkit.flowapp.utils.PreUtils;

/**
 * The bedtime alarm went off: lock the app with the sleep-alarm dialog, if the saved alarm list
 * still holds that time switched on.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String time = intent.getStringExtra(AlarmManagerUtil.EXTRA_ALARM_TIME);
        // Nothing saved means no alarm is on, so nothing locks.
        String saved = PreUtils.getString("sp_key_sleep_alarm", "");
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        for (SleepAlarmActivity.SleepAlarm alarm : GsonUtil.JsonToList(saved, SleepAlarmActivity.SleepAlarm.class)) {
            // The time must still be in the list and switched on. An alarm removed or turned off
            // after it was set does nothing.
            if (alarm.isOpen && TextUtils.equals(time, alarm.alarmTime)) {
                // Shown at once or, if no activity is resumed, on the next resume.
                LApplication.getInstance().showSleepAlarmDialog();
                return;
            }
        }
    }
}
