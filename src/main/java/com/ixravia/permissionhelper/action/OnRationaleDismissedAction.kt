package com.ixravia.permissionhelper.action

/**
 * Called when the user dismisses the app's explanation of why it needs a permission.
 */
abstract class OnRationaleDismissedAction {
    abstract fun call()
}
