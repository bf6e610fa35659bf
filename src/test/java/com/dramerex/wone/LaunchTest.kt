/*
 * Robolectric check that the launcher intent resolves to MainActivity and that the started screen
 * is set up as expected: the WebView has loaded defaultUrl with JavaScript and DOM storage on, the
 * "Android" bridge is attached, the error panel is hidden and a permission request has gone out.
 * The printed lines come before the assertions, so a failing run still shows the screen's state in
 * its output.
 */
package com.dramerex.wone

import android.view.View
import android.webkit.WebView


import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The launcher intent starts MainActivity, whose WebView loads defaultUrl. Run alone, it is
 * the README's start command: it prints what the screen holds.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherIntentOpensTheWebApp() {
        val context = RuntimeEnvironment.getApplication()
        // Fails with a NullPointerException if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        val shadow = shadowOf(webView)

        println("Screen of ${launch.component!!.className}:")
        println("  WebView loaded: ${shadow.lastLoadedUrl}")
        println("  JavaScript interfaces: " + listOf("Android").filter { shadow.getJavascriptInterface(it) != null })
        println("  WebView visible: ${webView.visibility == View.VISIBLE}; error panel visible: " +
                "${activity.findViewById<View>(R.id.linearLayout_error).visibility == View.VISIBLE}")
        println("  Permissions asked: " + shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())

        assertEquals(activity.defaultUrl, shadow.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.domStorageEnabled)
        assertTrue(shadow.getJavascriptInterface("Android") is MainActivity.EpalJavaScriptInterface)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linearLayout_error).visibility)
        // The request issued during setup covers five permissions.
        assertEquals(5, shadowOf(activity).lastRequestedPermission.requestedPermissions.size)
    }
}
