package com.mappkit.flowapp.utils;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Whether now lies in [from, to); all are "HH:mm" or "H:mm". When from is later than to, the
     * interval runs across midnight (e.g. 22:00 to 7:00).
     */
    public static boolean isIntervalDate(String now, String from, String to) {
        int n = minutes(now);
        int f = minutes(from);
        int t = minutes(to);
        // Equal from and to give an empty interval, so the result is always false. For example,
        // with 22:00 to 7:00, 23:30 (1410) is inside and 7:00 (420) is not.
        return f <= t ? n >= f && n < t : n >= f || n < t;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        // "7:05" gives 425. Text without a colon or with non-digits throws.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
