/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), not a rebuilt SDK: there is no WeChat or
 * QQ here. A sign-in answers at once: onStart, then onCancel(platform, 0), or, when a profile was
 * set for the platform with setProfile (only a test or a try does that), onComplete(platform, 2,
 * copy of that profile).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> PROFILES = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Sets the profile a sign-in with the platform returns; null clears it. */
    public static void setProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            PROFILES.remove(platform);
        } else {
            PROFILES.put(platform, new HashMap<>(profile));
        }
    }

    /** Signs in with the platform and reports through the listener before returning. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = PROFILES.get(platform);
        if (profile == null) {
            listener.onCancel(platform, 0);
        } else {
            listener.onComplete(platform, 2, new HashMap<>(profile));
        }
    }

    /**
     * Does nothing here; Umeng's own UMShareAPI passes the result to the pending sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
