/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions): checks and requests runtime
 * permissions through the support library; no rationale dialog.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class EasyPermissions {
    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the system for the permissions; {@code rationale} is not shown by this stand-in. */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        // EasyPermissions itself may show a rationale dialog first.
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }
}
