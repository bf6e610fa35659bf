/*
 * Robolectric tests that drive MainActivity through its WebView clients, its JavaScript bridge and
 * its activity callbacks, then check what it started, evaluated, toasted or showed. start() builds
 * a fresh activity after clearing FileProvider's cache, optionally with every permission already
 * granted; navigate() and request() feed synthetic page loads to the WebViewClient. pick() walks
 * the image picker end to end, from the bridge call to the returned result. Two private fields are
 * reached by reflection, so renaming either one breaks these tests.
 */
package com.dramerex.wone

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button

import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment

import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.kroegerama.imgpicker.BottomSheetImagePicker

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The five permissions the activity requests; start(grant = true) grants all of them, and the
     * permission test grants only the first two, the location ones.
     */
    private val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)

    private fun start(grant: Boolean = false): MainActivity {
        // FileProvider caches its roots in a static map, and each test has its own data folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Granting happens before setup, so the activity starts already holding every permission.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private val MainActivity.web get() = findViewById<WebView>(R.id.webView)

    /**
     * A minimal main-frame GET with a user gesture and no headers; only the URL varies between
     * calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Returns the WebViewClient's verdict: true means the activity handled the URL itself, false
     * lets the WebView load it.
     */
    private fun navigate(activity: MainActivity, url: String) =
            shadowOf(activity.web).webViewClient.shouldOverrideUrlLoading(activity.web, request(url))

    @Test
    fun offlineReadsFromCacheOnly() {
        val activity = start()
        assertEquals(WebSettings.LOAD_DEFAULT, activity.web.settings.cacheMode)

        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // A null active network makes the device look offline, so the next navigation is expected
        // to switch the WebView to cache-only.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        navigate(activity, activity.defaultUrl + "page")
        assertEquals(WebSettings.LOAD_CACHE_ONLY, activity.web.settings.cacheMode)
    }

    @Test
    fun linksOpenInsideOrOutside() {
        val activity = start()
        val shadow = shadowOf(activity)
        shadow.clearNextStartedActivities()

        // Links under defaultUrl and the oauth.example login page stay in the WebView, and no
        // activity is started for them.
        assertFalse(navigate(activity, activity.defaultUrl + "account"))
        assertFalse(navigate(activity, "https://oauth.example/login"))
        assertNull(shadow.nextStartedActivity)

        for (url in listOf("mailto:someone@app.example", "tel:+15550100", "https://elsewhere.example/",
                "https://elsewhere.example/?next=https://app.example/")) {
            assertTrue(navigate(activity, url))
            val started = shadow.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(url, started.dataString)
        }

        // checkActivities(true) makes startActivity throw when nothing can handle the intent, so
        // an outside link then ends in the no-client toast.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(navigate(activity, "https://elsewhere.example/"))
        assertEquals(activity.getString(R.string.error_no_client_installed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loadErrorShowsPanelAndSendsErrorMail() {
        val activity = start()
        val panel = activity.findViewById<View>(R.id.linearLayout_error)
        assertEquals(View.GONE, panel.visibility)

        @Suppress("DEPRECATION")
        shadowOf(activity.web).webViewClient.onReceivedError(activity.web, -2, "host lookup", "https://app.example/x")
        assertEquals(View.VISIBLE, panel.visibility)

        // The floating button on the error panel opens a chooser titled Send Error that wraps the
        // mail intent.
        activity.findViewById<View>(R.id.floatingActionButton).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Send Error", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Recipients come from the error_receivers string array.
        assertArrayEquals(activity.resources.getStringArray(R.array.error_receivers), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Error code:-2, Error description:host lookup, FailingUrl:https://app.example/x",
                mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backGoesBackInHistoryElseLeaves() {
        val activity = start()
        // With history, back calls goBack once and keeps the activity open; without history, back
        // finishes the activity.
        shadowOf(activity.web).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.web).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(activity.web).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageLoadedTellsThePageItRunsInTheWrapper() {
        val activity = start(grant = true)
        // Reaching progress 100 is expected to make the activity evaluate the setMobileWrapper
        // call in the page.
        activity.web.webChromeClient!!.onProgressChanged(activity.web, 100)
        assertEquals("window.wone.setMobileWrapper('Android');", shadowOf(activity.web).lastEvaluatedJavascript)
    }

    /** Opens the picker through the JavaScript bridge, taps [button] and answers the app it starts. */
    private fun pick(activity: MainActivity, button: String, answer: (Intent) -> Intent) {
        // The bridge is registered under the name Android, the same name LaunchTest checks.
        val bridge = shadowOf(activity.web).getJavascriptInterface("Android") as MainActivity.EpalJavaScriptInterface
        // actionCamera opens a picker fragment rather than the camera; idling the main looper lets
        // that fragment transaction run.
        bridge.actionCamera()
        ShadowLooper.idleMainLooper()
        val picker = activity.supportFragmentManager.fragments.single { it is BottomSheetImagePicker } as DialogFragment
        // Finds the picker's buttons by their text, so renaming the Camera or Gallery labels
        // breaks this helper.
        val buttons = picker.dialog!!.findViewById<View>(android.R.id.content).touchables
                .filterIsInstance<Button>().associateBy { it.text.toString() }
        assertEquals(setOf("Camera", "Gallery"), buttons.keys)
        buttons.getValue(button).performClick()
        // The intent the button started for a result is answered with RESULT_OK and with whatever
        // Intent answer builds, after answer has inspected or written to it.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, answer(started))
        ShadowLooper.idleMainLooper()
        // After a result arrives, the picker has dismissed itself.
        assertTrue(activity.supportFragmentManager.fragments.none { it is BottomSheetImagePicker })
    }

    @Test
    fun cameraActionSendsThePickedImageToThePage() {
        val activity = start()
        pick(activity, "Camera") { capture ->
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
            // The camera is asked to write into a content URI under the app's provider authority,
            // so the test writes the image bytes there itself.
            val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            assertEquals("com.dramerex.wone.provider", output.authority)
            activity.contentResolver.openOutputStream(output)!!.use { it.write(byteArrayOf(1, 2, 3, 4)) }
            Intent()
        }
        // The page receives the captured image through receiveImageFromNative, typed as
        // image/jpeg.
        assertEquals("window.wone.receiveImageFromNative('AQIDBA==', 'image/jpeg');", shadowOf(activity.web).lastEvaluatedJavascript)

        pick(activity, "Gallery") { chooser ->
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.action)
            // The gallery answer points at a file that does not exist, and the activity is
            // expected to respond with the error_title toast.
            Intent().setData(Uri.fromFile(File(activity.cacheDir, "missing.jpg")))
        }
        assertEquals(activity.getString(R.string.error_title), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pdfActionSavesUnderDownloadAndOpensAViewer() {
        // Marks external storage as mounted, because the PDF is written under its Download folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = start()
        shadowOf(activity).clearNextStartedActivities()
        val bridge = shadowOf(activity.web).getJavascriptInterface("Android") as MainActivity.EpalJavaScriptInterface
        val pdf = "%PDF-1.4 test".toByteArray()
        val b64 = Base64.encodeToString(pdf, Base64.NO_WRAP)

        // The bridge takes a string holding the MIME type, a filename and the Base64 content,
        // separated by semicolons.
        bridge.actionPdf("application/pdf;filename=report.pdf;base64,$b64")
        val saved = File(Environment.getExternalStorageDirectory(), "Download/report.pdf")
        assertArrayEquals(pdf, saved.readBytes())
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The viewer gets a content URI from the app's FileProvider under its download path, with
        // read permission granted, rather than a file URI.
        assertEquals("content://com.dramerex.wone.provider/download/report.pdf", view.dataString)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // A filename containing ../ must not produce a file outside Download, and no viewer is
        // started for it.
        bridge.actionPdf("application/pdf;filename=../escape.pdf;base64,$b64")
        assertFalse(File(Environment.getExternalStorageDirectory(), "escape.pdf").exists())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun permissionAnswersAndPagePrompts() {
        val activity = start()
        val chrome = activity.web.webChromeClient!!
        var allowed: Boolean? = null
        // Records the allow flag of the last answer to a page's geolocation prompt.
        val callback = GeolocationPermissions.Callback { _, allow, _ -> allowed = allow }

        chrome.onGeolocationPermissionsShowPrompt("https://app.example", callback)
        // With no permission granted, the page's location prompt is answered with false.
        assertEquals(false, allowed)

        val denied = IntArray(permissions.size) { PackageManager.PERMISSION_DENIED }
        // Reports a full denial back to the activity under request code 1987.
        activity.onRequestPermissionsResult(1987, permissions, denied)

        // Holding only the two location permissions is enough for the next prompt to be allowed.
        shadowOf(activity.application as Application).grantPermissions(*permissions.sliceArray(0..1))
        chrome.onGeolocationPermissionsShowPrompt("https://app.example", callback)
        assertEquals(true, allowed)

        shadowOf(activity.application as Application).grantPermissions(*permissions)
        // IntArray(size) is all zeros, which equals PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1987, permissions, IntArray(permissions.size))
        chrome.onGeolocationPermissionsShowPrompt("https://app.example", callback)
        assertEquals(true, allowed)

        var granted: Array<String>? = null
        // A page asking for camera and microphone; grant records the resources the activity
        // allows.
        val pageRequest = object : PermissionRequest() {
            override fun getOrigin() = Uri.parse("https://app.example")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources }
            override fun deny() {}
        }
        chrome.onPermissionRequest(pageRequest)
        // The activity grants every resource the page asked for.
        assertArrayEquals(pageRequest.resources, granted)
    }

    @Test
    fun locationSettingsThatNeedResolutionAskTheUser() {
        val activity = start(grant = true)
        // The test later checks that this intent, wrapped in the status's PendingIntent, is the
        // one started.
        val fix = Intent("com.google.android.gms.location.settings.CHECK_SETTINGS")
        val status = Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null,
                PendingIntent.getActivity(activity, 0, fix, PendingIntent.FLAG_IMMUTABLE))
        // onLocationSettingsResult is a private function-typed field read by reflection, so its
        // name and type must stay as cast here.
        @Suppress("UNCHECKED_CAST")
        val onResult = MainActivity::class.java.getDeclaredField("onLocationSettingsResult")
                .apply { isAccessible = true }.get(activity) as (LocationSettingsResult) -> Unit
        shadowOf(activity).clearNextStartedActivities()

        // A RESOLUTION_REQUIRED status is expected to make the activity start the resolution for a
        // result under request code 1986.
        onResult(LocationSettingsResult(status, null))
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(fix.action, asked.intent.action)
        assertEquals(1986, asked.requestCode)
    }
}
