package com.mappkit.flowapp.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and navigation bar appearance.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** Full screen: hides the navigation and status bars until the user swipes them in. */
    public static void hideBottomUIMenu(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Replaces every system UI flag rather than adding to them, so a light status bar set
        // earlier is cleared.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Dark status bar icons, for light status bar colours (API 23+). */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Adds the flag with OR so flags that are already set stay on.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Colours the status bar (API 21+). alpha (0..255) darkens the colour towards black; 0 keeps it.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor has an effect only once the translucent flag is cleared and the
            // window draws the bar background itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            float keep = 1 - alpha / 255f;
            // Each channel is scaled by keep and rounded, and the colour's own alpha is dropped.
            // For example, with alpha 51, keep is 0.8, so red 255 becomes 204 and green 138
            // becomes 110.
            window.setStatusBarColor(Color.rgb((int) (Color.red(color) * keep + 0.5f),
                    (int) (Color.green(color) * keep + 0.5f), (int) (Color.blue(color) * keep + 0.5f)));
        }
    }
}
