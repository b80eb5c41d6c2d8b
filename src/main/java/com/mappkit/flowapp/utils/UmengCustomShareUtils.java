package com.mappkit.flowapp.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link through the system share sheet as plain text.
 */
public class UmengCustomShareUtils {

    /**
     * The flag belongs to the Umeng-style call site and is not used by the system share sheet.
     */
    public UmengCustomShareUtils(boolean flag) {
    }

    /** Text is title, content and url on separate lines; iconRes is not used by a text share. */
    public void shareLink(Activity activity, String url, String title, String content, int iconRes) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Null parts appear as "null" in the shared text.
        send.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        // The chooser always appears, titled with the title, even if only one app can share.
        activity.startActivity(Intent.createChooser(send, title));
    }
}
