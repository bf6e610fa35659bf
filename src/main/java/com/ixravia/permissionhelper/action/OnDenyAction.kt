package com.ixravia.permissionhelper.action

/**
 * Called when a requested permission is denied; shouldShowRationale tells whether the app should
 * explain why it needs it.
 */
abstract class OnDenyAction {
    abstract fun call(requestCode: Int, shouldShowRationale: Boolean)
}
