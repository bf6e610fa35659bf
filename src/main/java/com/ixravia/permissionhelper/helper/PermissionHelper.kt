/*
 * Wraps Android's runtime permission request in a builder: with() holds the activity, build()
 * fixes the permission list, and the on… setters store callbacks that request() and
 * onRequestPermissionsResult later fire. request() remembers its code, then either grants at once
 * when checkPermissions finds every permission held, or asks the system. The activity must then
 * pass its result to the same builder, which ignores any other code. A denial also reports whether
 * any permission still warrants a rationale.
 */
package com.ixravia.permissionhelper.helper

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ixravia.permissionhelper.action.OnDenyAction
import com.ixravia.permissionhelper.action.OnGrantAction
import com.ixravia.permissionhelper.action.OnRationaleDismissedAction

/**
 * Asks for runtime permissions: PermissionHelper.with(activity).build(permissions), then the
 * actions, then request(requestCode). The activity hands its onRequestPermissionsResult on to the
 * builder.
 */
class PermissionHelper private constructor(private val activity: Activity) {

    fun build(vararg permissions: String) = PermissionBuilder(activity, arrayOf(*permissions))

    class PermissionBuilder(private val activity: Activity, private val permissions: Array<String>) {
        private var onDenyAction: OnDenyAction? = null
        private var onGrantAction: OnGrantAction? = null
        private var onRationaleDismissedAction: OnRationaleDismissedAction? = null
        // Zero until request() runs, so a result arriving before then matches only request code 0.
        private var requestCode = 0

        fun onPermissionsDenied(action: OnDenyAction) = apply { onDenyAction = action }

        fun onPermissionsGranted(action: OnGrantAction) = apply { onGrantAction = action }

        /**
         * Kept for an explanation the app shows itself; this helper shows none.
         */
        fun onRationaleDismissed(action: OnRationaleDismissedAction) = apply { onRationaleDismissedAction = action }

        /**
         * Permissions already held grant at once; otherwise the system asks the user.
         */
        fun request(requestCode: Int) = apply {
            this.requestCode = requestCode
            if (checkPermissions(activity, *permissions)) {
                onGrantAction?.call(requestCode)
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
            }
        }

        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != this.requestCode) {
                return
            }
            // An empty result array counts as a denial, as the system can deliver one when the
            // request is interrupted.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                onGrantAction?.call(requestCode)
            } else {
                // True if the system would still show a rationale for any of the answered
                // permissions.
                val shouldShowRationale = permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
                onDenyAction?.call(requestCode, shouldShowRationale)
            }
        }
    }

    companion object {
        fun with(activity: Activity) = PermissionHelper(activity)

        fun checkPermissions(context: Context, vararg permissions: String): Boolean =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }
}
