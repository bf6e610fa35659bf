/*
 * Launches another installed app's entry activity by package name, using a Context supplied
 * through setup. setup must run before navigateToApp, because getContext is a lateinit lambda and
 * reading it earlier throws. The lambda is invoked on each use, so the Context is fetched at call
 * time rather than captured once. When no launchable activity is found, the failure is logged
 * through logHelper rather than thrown to the caller.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import com.ixravia.appbase.base.EnumValueBase

abstract class NavigationHelperBase
{
    // Each mode exposes its integer code through EnumValueBase's value: Replace 1, Add 2, Dialog
    // 3.
    enum class NavigationMode(override val value: Int) : EnumValueBase
    {
        Replace(0x1),
        Add(0x2),
        Dialog(0x3);
    }

    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------

    companion object
    {
        private val TAG = "NavigationHelperBase"
    }

    // -------------------------------------------------------------------------------------------

    private lateinit var getContext: () -> Context
    protected var logHelper = LogHelper.instance

    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // SETUP
    // -------------------------------------------------------------------------------------------

    fun setup(context: () -> Context)
    {
        this.getContext = context
    }

    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // NAVIGATION
    // -------------------------------------------------------------------------------------------

    fun navigateToApp(packageName: String)
    {
        val packageManager = this.getContext().getPackageManager()

        var intent: Intent? = null
        try
        {
            intent = packageManager.getLaunchIntentForPackage(packageName)
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launchable activity; throwing here sends that case into the same logging catch as an
            // unknown package.
            if (intent == null)
            {
                throw PackageManager.NameNotFoundException()
            }

            intent.addCategory(Intent.CATEGORY_LAUNCHER)

            this.getContext().startActivity(intent)
        }
        catch (ex: PackageManager.NameNotFoundException)
        {
            // Only NameNotFoundException is caught, so anything else raised by startActivity
            // reaches the caller.
            logHelper.error(NavigationHelperBase.TAG, "Error when trying to navigate to main activity", ex)
        }
    }
}
