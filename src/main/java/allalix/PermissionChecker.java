package allalix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {

    /**
     * Check if version is Marshmallow or greater and check on runtime if you have the permission
     * true is returned if you have permission or version does not require runtime permission checks
     */
    public static boolean hasPermission(Context context, String permissionName) {
        // Below API 23 permissions are granted at install time, so this always returns true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

}
