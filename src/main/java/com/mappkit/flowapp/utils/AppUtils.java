/*
 * Reads this app's version name and checks whether any installed app can show its store page.
 */
package com.mappkit.flowapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class AppUtils {

    private AppUtils() {
    }

    /** versionName of this app, "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the package manager cannot find this app's own package.
            return "";
        }
    }

    /** Whether some app store can open this app's market:// page. */
    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // An empty result means no installed activity handles the market: scheme for this package.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
