/*
 * Helpers that turn an hour or minute label into seconds, and that test the current time against a
 * stored daily ban window.
 */
package com.evtetor.lite.widget;

import com.evtetor.lite.LApplication;
import com.mappkit.flowapp.utils.PreUtils;
import com.mappkit.flowapp.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * 根据传递过来的参数格式为{x}小时，{x}分钟
     *
     * @return 秒数
     */
    public static int String2Time(String string) {
        // The last two characters pick the unit: "2小时" gives 7200 and "30分钟" gives 1800, and any
        // other ending returns 0. A string shorter than two characters throws, and so does a
        // non-numeric prefix before a matching ending.
        String temp = string.substring(string.length() - 2);
        int time = 0;
        if (temp.equals("小时")) {
            int hour = Integer.parseInt(string.substring(0, string.length() - 2));
            time = hour * 60 * 60;
        } else if (temp.equals("分钟")) {
            int minute = Integer.parseInt(string.substring(0, string.length() - 2));
            time = minute * 60;
        }
        return time;
    }

    /**
     * 根据是否启动护眼模式来判定否处于禁用模式
     */
    public static boolean isBanTime() {
        boolean isOpenEyeShield = LApplication.getInstance().isOpenEyeShield;
        boolean flag = false;
        // With the eye-shield flag off, this always returns false.
        if (isOpenEyeShield) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String nowTime = dateFormat.format(new Date());
            // Without stored values the window runs from 22:00 to 7:00, and the current time is
            // passed as HH:mm text to TimeUtils.isIntervalDate.
            String banTimeFirst = PreUtils.getString("sp_key_ban_time_first", "22:00");
            String banTimeSecond = PreUtils.getString("sp_key_ban_time_second", "7:00");
            flag = TimeUtils.isIntervalDate(nowTime, banTimeFirst, banTimeSecond);
        }
        return flag;
    }
}
