package com.ixravia.permissionhelper.action

/**
 * Called when every requested permission is granted.
 */
abstract class OnGrantAction {
    abstract fun call(requestCode: Int)
}
