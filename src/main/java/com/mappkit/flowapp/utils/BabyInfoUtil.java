package com.mappkit.flowapp.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mappkit.flowapp.model.bean.BabyInfoBean;

/**
 * The logged-in account's baby info, kept as JSON in the preferences.
 */
public final class BabyInfoUtil {
    private static final String KEY = "sp_key_baby_info";

    private BabyInfoUtil() {
    }

    /** null when nobody is logged in. */
    public static BabyInfoBean getBabyInfo() {
        String json = PreUtils.getString(KEY, "");
        // An empty or missing value means logged out and gives null.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, BabyInfoBean.class);
    }

    public static void saveBabyInfo(BabyInfoBean babyInfo) {
        PreUtils.putString(KEY, new Gson().toJson(babyInfo));
    }

    public static void clearBabyInfo() {
        // Writes "" rather than removing the key, which getBabyInfo reads as logged out.
        PreUtils.putString(KEY, "");
    }
}
