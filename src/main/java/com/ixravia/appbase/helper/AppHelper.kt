/*
 * Tracks whether any activity is in the foreground by counting resume and pause callbacks on one
 * shared instance. It also offers static lookups of package name, version, window focus and
 * keyboard type. Counting starts only after listenToAppStatusChanges registers the callbacks with
 * the Application.
 */
package com.ixravia.appbase.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle

class AppHelper private constructor() {

    /**
     * Each pause adds one here and each resume adds one to resumed, so their difference is the
     * number of currently resumed activities.
     */
    private var paused: Int = 0
    private var resumed: Int = 0
    protected var logHelper = LogHelper.instance

    /**
     * Example: A resumes (1,0) and the result is true. A pauses (1,1) and it is false. Then B
     * resumes (2,1) and it is true again.
     */
    fun isApplicationInForeground(): Boolean {
        return resumed > paused
    }

    private val lifecycleCallbackListener = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityResumed(activity: Activity) {
            resumed++
        }

        override fun onActivityPaused(activity: Activity) {
            paused++
            logHelper.info("test", "application is in foreground: " + (resumed > paused))
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }
    }

    /**
     * Registering more than once adds the same listener again, so each transition is counted once
     * per registration.
     */
    fun listenToAppStatusChanges(app: Application) {
        app.registerActivityLifecycleCallbacks(lifecycleCallbackListener)
    }

    companion object {
        /**
         * Created eagerly when the companion loads. getInstance returns this object.
         */
        private var instance: AppHelper = AppHelper()

        private fun setInstance(helper: AppHelper) {
            instance = helper
        }

        /**
         * Singleton implementation
         *
         * @return Unique instance of AppHelper
         */
        fun getInstance(): AppHelper {
            return instance
        }

        /**
         * Get the app version
         *
         * @return string with app version
         */
        fun getAppVersion(context: Context): String {
            // If the package lookup fails with NameNotFoundException, the error is logged and an
            // empty string is returned.
            try {
                return context.packageManager.getPackageInfo(getPackage(context), 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                LogHelper.instance.error("AppHelper", "getAppVersion", e)
                return ""
            }

        }

        /**
         * Get the app package name
         *
         * @return string with package name
         */
        fun getPackage(context: Context): String {
            return context.applicationContext.packageName
        }

        /**
         * Returns true only for a non-null activity whose window currently has input focus.
         */
        fun isRunning(ctx: Activity?): Boolean {
            var isActivityRunning = true

            if (ctx == null || !ctx.hasWindowFocus()) {
                isActivityRunning = false
            }

            return isActivityRunning
        }

        fun isHardwareKeyboardAvailable(ctx: Context): Boolean {
            // True only when the configuration reports a QWERTY keyboard.
            return ctx.resources.configuration.keyboard == Configuration.KEYBOARD_QWERTY
        }
    }
}
