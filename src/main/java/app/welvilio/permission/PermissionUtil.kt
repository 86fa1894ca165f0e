/*
 * Checks and requests READ_EXTERNAL_STORAGE only. The request's result arrives in the activity's
 * permission callback under the request code passed in.
 */
package app.welvilio.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

/**
 * The storage read permission, which sharing an image file needs.
 */
object PermissionUtil {
    fun hasPermission(context: Context): Boolean {
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(activity: Activity, requestCode: Int) {
        activity.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), requestCode)
    }
}
