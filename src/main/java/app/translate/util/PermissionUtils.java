/*
 * Checks one runtime permission for an activity, or asks the system for it. The answer comes back
 * to that activity's permission-result callback under the given request code.
 */
package app.translate.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        activity.requestPermissions(new String[]{permission}, requestCode);
    }
}
