package com.evtetor.lite.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.Locale;

/**
 * Schedules the bedtime alarm that AlarmReceiver turns into the sleep-alarm lock.
 */
public class AlarmManagerUtil {
    /** The alarm's "HH:mm", which AlarmReceiver looks up in the saved list. */
    public static final String EXTRA_ALARM_TIME = "alarm_time";

    /**
     * Sets a one-shot alarm at the next hour:minute.
     *
     * @param flag           kind of alarm; only 0 (once) is used
     * @param id             unused: the request code is the time, so each time keeps its own
     *                       alarm and setting or cancelling a time touches only that one
     * @param soundOrVibrate unused: the alarm is the lock dialog
     */
    public static void setAlarm(Context context, int flag, int hour, int minute, int id, int soundOrVibrate) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today, or equal to now, moves to tomorrow. For example, 07:30 set at
        // 08:00 fires tomorrow at 07:30.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at that wall-clock time even while the device sleeps, and it fires
        // once.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent(context, hour, minute));
    }

    /** Cancels the alarm that setAlarm set at hour:minute. */
    public static void cancelAlarm(Context context, int hour, int minute) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, hour, minute));
    }

    private static PendingIntent pendingIntent(Context context, int hour, int minute) {
        // UPDATE_CURRENT lets a later setAlarm at the same time replace the extras. IMMUTABLE is
        // added only from API 23, where the flag exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Locale.US keeps ASCII digits, so the text matches the saved "HH:mm".
        intent.putExtra(EXTRA_ALARM_TIME, String.format(Locale.US, "%02d:%02d", hour, minute));
        // The request code is minutes since midnight, 0 to 1439; for example, 21:30 gives 1290.
        // Each time of day gets its own PendingIntent, which cancelAlarm finds again by hour and
        // minute.
        return PendingIntent.getBroadcast(context, hour * 60 + minute, intent, flags);
    }
}
