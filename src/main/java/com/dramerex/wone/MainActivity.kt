/*
 * Hosts a web app inside a full-screen WebView and connects it to the device through three paths:
 * page-to-native calls on the "Android" JavaScript bridge, native-to-page calls through
 * evaluateJavascript on the window.wone object, and intent-based hand-off of links, PDFs and error
 * reports. onCreate connects the Google API client, asks for location, storage and camera
 * permissions, and then configures and loads the WebView. Location follows one of two routes. A
 * permission grant checks location settings, which may show a resolution dialog whose result comes
 * back in onActivityResult. Each time a page reaches 100% progress, the activity reads the last
 * known location and sends it to the page. The activity's own fields hold all state shared between
 * the callbacks.
 */
package com.dramerex.wone

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.webkit.WebViewClientCompat

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.kroegerama.imgpicker.BottomSheetImagePicker
import com.kroegerama.imgpicker.ButtonType
import com.snatik.storage.Storage
import com.ixravia.appbase.helper.Base64Helper
import com.ixravia.appbase.helper.IntentHelper
import com.ixravia.permissionhelper.action.OnDenyAction
import com.ixravia.permissionhelper.action.OnGrantAction
import com.ixravia.permissionhelper.action.OnRationaleDismissedAction
import com.ixravia.permissionhelper.helper.PermissionHelper

import kotlinx.android.synthetic.main.activity_main.*

import java.io.File

/**
 * Implements the picker listener so that a photo chosen in the sheet opened by handleCameraAction
 * comes back to onImagesSelected.
 */
class MainActivity : AppCompatActivity(),
        BottomSheetImagePicker.OnImagesSelectedListener {

    private var storage: Storage? = null
    /**
     * Assigned in setup during onCreate, so it is initialised before onDestroy disconnects it.
     */
    private lateinit var googleApiClient: GoogleApiClient
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var cameraFile: File
    /**
     * Holds the last fix that was sent to the page. A null fix leaves it unchanged.
     */
    private var userLocation: Location? = null
    /**
     * Stays null until requestPermissions runs. It must be kept so that system permission results
     * can be forwarded to it.
     */
    private var permissionBuilder: PermissionHelper.PermissionBuilder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        storage = Storage(applicationContext)
        setup()
    }

    override fun onDestroy() {
        googleApiClient.disconnect()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a confirmed location-settings dialog, the one started from
        // onLocationSettingsResult, leads to a new location read. A cancelled dialog leaves
        // location unset.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ENABLE_LOCATION_SETTINGS) {
            setupLocationClient()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Forwarding lets the helper match the request code and call onGrantAction or
        // onDenyAction.
        permissionBuilder?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // Back steps through the WebView history first and leaves the activity only when that
        // history is empty.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onImagesSelected(uris: List<Uri>, tag: String?) {
        // The picker is built as single-select, so only the first URI is used.
        val uri = uris.first()

        try {
            // openInputStream can return null, for example for an unreadable provider. The null
            // check below turns that case into the error toast.
            val data = contentResolver.openInputStream(uri)?.use { it.readBytes() }
            if (data != null) {
                val b64 = Base64Helper.encode(data)
                // The whole encoded image is placed inside a single-quoted JavaScript string. The
                // page always receives the type 'image/jpeg', whatever format the picked file has.
                webView.evaluateJavascript("window.wone.receiveImageFromNative('$b64', 'image/jpeg');") {

                }
                return
            }
            Toast.makeText(this, R.string.error_title, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this, R.string.error_title, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * These permissions are requested together at startup. A grant of the set starts the
     * location-settings check.
     */
    private val permissionList = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)

    /**
     * Gates both the native location read and the answer to the page's geolocation prompt.
     */
    private val locationPermissionList = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Order matters: the API client must exist before a permission grant calls
     * requestLocationSettings.
     */
    private fun setup() {
        setupGoogleApiClient()
        requestPermissions()
        setupWebView()
    }

    private fun setupWebView() {
        WebView.setWebContentsDebuggingEnabled(true)

        // Lets page media start without a tap.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.javaScriptEnabled = true
        webView.settings.setAppCachePath(applicationContext.cacheDir.absolutePath)
        webView.settings.setAllowFileAccess(true)
        webView.settings.setAppCacheEnabled(true)
        webView.settings.setDatabaseEnabled(true)
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.builtInZoomControls = false
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.setGeolocationEnabled(true)

        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.isScrollbarFadingEnabled = true
        webView.isVerticalScrollBarEnabled = false

        webView.webChromeClient = webChromeClient
        webView.webViewClient = webViewClient
        // Sets the cache mode before the first load, so an offline start is served from the
        // WebView cache.
        checkCacheMode()

        webView.loadUrl(defaultUrl)
        // Exposes EpalJavaScriptInterface to page scripts as window.Android, so a page can call
        // Android.actionCamera() or Android.actionPdf(data).
        webView.addJavascriptInterface(EpalJavaScriptInterface(), "Android")
    }

    inner class EpalJavaScriptInterface {
        @JavascriptInterface
        fun actionCamera() {
            handleCameraAction()
        }

        @JavascriptInterface
        fun actionPdf(b64: String) =
            handlePdfAction(b64)
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // Runs on every load that completes, so each page gets the current location, when one
            // is available, and the wrapper marker.
            if (newProgress == 100) {
                setupLocationClient()
                setupDeviceType()
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            // Grants every resource the page asks for, such as camera or microphone for web media,
            // without showing a prompt.
            request?.grant(request.resources)
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            // Answers the page's geolocation prompt from the app's runtime permission. The third
            // argument, retain, is true only on grant, so a denial is asked again next time.
            if (PermissionHelper.checkPermissions(this@MainActivity, *locationPermissionList)) {
                callback?.invoke(origin, true, true)
            } else {
                callback?.invoke(origin, false, false)
            }
        }
    }

    private fun handleCameraAction() {
        // Uses the same provider authority as the PDF sharing in handlePdfAction.
        val picker = BottomSheetImagePicker.Builder("com.dramerex.wone.provider")
                .cameraButton(ButtonType.Button)
                .galleryButton(ButtonType.Button)
                .singleSelectTitle(R.string.hint_pick_photo)
                .peekHeight(R.dimen.peekHeight)
                .columnSize(R.dimen.columnSize)
                .requestTag("single")

        picker.show(supportFragmentManager)
    }

    private fun handlePdfAction(b64: String) {
        // Expects three ';'-separated parts, for example
        // "application/pdf;filename=a.pdf;base64,JVBER..." which gives fileName "a.pdf" and the
        // payload after "base64,". The first part is read but not used further.
        val tokens = b64.split(";")

        val contentType = tokens[0]
        val fileName = tokens[1].removePrefix("filename=")
        val encodedFile = tokens[2].removePrefix("base64,")

        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        val data = Base64.decode(encodedFile, Base64.DEFAULT)

        // Nothing is written when storage is null or external storage is not writable.
        storage?.apply {
            if (Storage.isExternalWritable()) {

                val fileFullPath = externalStorageDirectory + "/Download/" + fileName
                val downloadDirPath = File(externalStorageDirectory, "Download").canonicalPath
                // Canonicalising resolves "..", so a name like "../x.pdf" ends outside Download
                // and the call returns quietly without writing.
                if (!File(fileFullPath).canonicalPath.startsWith(downloadDirPath + File.separator)) {
                    return
                }
                val success = createFile(fileFullPath, data)

                if (success) {
                    val pdfUri = FileProvider.getUriForFile(
                            applicationContext,
                            "com.dramerex.wone.provider",
                            getFile(fileFullPath))

                    val viewPdfIntent = Intent(Intent.ACTION_VIEW, pdfUri).apply {
                        // Lets the PDF viewer read the content URI that FileProvider gave out,
                        // without any storage permission.
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    }
                    startActivity(viewPdfIntent)
                }
            }
        }
    }

    private val webViewClient = object : WebViewClientCompat() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Re-checks connectivity on each navigation, so the page switches between cache-only
            // and normal loading as the network comes and goes.
            checkCacheMode()
            // Strips a leading "unsafe:" marker so the real scheme can be matched below.
            val urlString = request.url.toString().removePrefix("unsafe:")

            // Branches are tried in order and use contains, so any URL with "mailto:" or "tel:"
            // anywhere, even an app URL, goes to an external app. Only the app's own address and
            // the OAuth host stay in the WebView, by returning super. Every other URL is opened
            // outside and consumed with true.
            when {
                urlString.contains("mailto:") -> openMailTo(urlString)
                urlString.contains("tel:") -> openPhone(urlString)
                urlString.startsWith(defaultUrl) -> return super.shouldOverrideUrlLoading(view, request)
                urlString.startsWith("https://oauth.example") -> return super.shouldOverrideUrlLoading(view, request)
                else -> openExternalUrl(urlString)
            }
            return true
        }

        // Uses the older error callback. It shows the error layout over the page, which nothing
        // here hides again.
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            val errorLayout = findViewById<RelativeLayout>(R.id.linearLayout_error)
            errorLayout.visibility = View.VISIBLE

            val fab = findViewById<FloatingActionButton>(R.id.floatingActionButton)

            // The listener is replaced on each error, so the report always carries the most recent
            // error code, description and URL.
            fab.setOnClickListener {
                val sendEmailIntent = Intent(Intent.ACTION_SEND)
                sendEmailIntent.type = "text/plain"
                sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, resources.getStringArray(R.array.error_receivers))
                sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error loading page")
                sendEmailIntent.putExtra(Intent.EXTRA_TEXT, "Error code:" + errorCode + ", Error description:" + description + ", FailingUrl:" + failingUrl)
                // The chooser lets the user pick a mail app. Recipients come from the
                // error_receivers string array.
                startActivity(Intent.createChooser(sendEmailIntent, "Send Error"))
            }
        }
    }

    internal fun checkCacheMode() {
        if (!isNetworkAvailable()) {
            // Without a connected network, pages load only from cache, so pages that were never
            // cached fail and reach onReceivedError.
            webView.settings.cacheMode = WebSettings.LOAD_CACHE_ONLY
        } else {
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        }
    }

    private fun setupLocationClient() {
        // Skips silently without location permission. A new client is created on every call.
        if (PermissionHelper.checkPermissions(this, *locationPermissionList)) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            fusedLocationClient.lastLocation
                    .addOnSuccessListener { location: Location? ->
                        if (location != null) {
                            userLocation = location
                            // Latitude and longitude are placed as numeric literals, for example
                            // setuserlocation(52.5, 13.4).
                            webView.evaluateJavascript("window.wone.geo.setuserlocation(${userLocation?.latitude}, ${userLocation?.longitude});") {

                            }
                        }
                    }
        }
    }

    private fun setupGoogleApiClient() {
        // connect() is asynchronous. The client is used later by the LocationSettings check in
        // requestLocationSettings.
        googleApiClient = GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build().apply {
                    connect()
                }
    }

    companion object {
        private const val TAG = "MainActivity"
        /**
         * One minute, in milliseconds: 60000. The fastest interval below is half of that, 30000.
         */
        private const val LOCATION_REQUEST_INTERVAL = 1000L * 60L
        private const val REQUEST_ENABLE_LOCATION_SETTINGS = 1986
        private const val PERMISSION_REQUEST_CODE = 1987
        private const val CAMERA_REQUEST_CODE = 2020

        private const val ANDROID_DEVICE_TYPE = 3
    }

    /**
     * The base for the in-WebView navigation check: URLs starting with it are loaded in place.
     */
    var defaultUrl: String = "https://app.example/"

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, when activeNetworkInfo is null, counts as offline.
        return connectivityManager.activeNetworkInfo?.isConnected ?: false
    }

    /**
     * Builds a low-power request only to describe the needed settings. No location updates are
     * requested here. The result goes to onLocationSettingsResult.
     */
    private fun requestLocationSettings() {
        LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_LOW_POWER
            interval = LOCATION_REQUEST_INTERVAL
            fastestInterval = LOCATION_REQUEST_INTERVAL / 2
        }.let { locationRequest ->

            LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)
                    .apply { setAlwaysShow(true) }
                    .build()
        }.also { locationSettingsRequest ->

            LocationServices.SettingsApi
                    .checkLocationSettings(googleApiClient, locationSettingsRequest)
                    .setResultCallback(onLocationSettingsResult)
        }
    }

    private fun openFacebook(linkUrl: String) {
        val uri = if (isPackageInstalled(this, "com.facebook.katana")) {
            linkUrl
        } else {
            val path = "fb://facewebmodal/f?href="
            linkUrl.substringAfter(path)
        }

        openExternalUrl(uri)
    }

    internal fun openMailTo(linkUrl: String) {
        openExternalUrl(linkUrl)
    }

    internal fun openPhone(linkUrl: String) {
        openExternalUrl(linkUrl)
    }

    /**
     * IntentHelper handles the hand-off and is given the error_no_client_installed string.
     */
    internal fun openExternalUrl(linkUrl: String) {
        IntentHelper.openUrl(this, linkUrl, R.string.error_no_client_installed)
    }

    private fun setupDeviceType() {
        // Tells the page it runs inside the Android wrapper, which the page can use to call the
        // bridge.
        webView.evaluateJavascript("window.wone.setMobileWrapper('Android');") {

        }
    }

    /**
     * Other status codes fall through without action, so location stays unset.
     */
    private val onLocationSettingsResult = { result: LocationSettingsResult ->
        when (result.status.statusCode) {
            LocationSettingsStatusCodes.SUCCESS -> {
                // All location settings are satisfied. The client can initialize location requests here.
                setupLocationClient()
            }
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ")

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                    result.status.startResolutionForResult(this@MainActivity, REQUEST_ENABLE_LOCATION_SETTINGS)
                } catch (e: IntentSender.SendIntentException) {
                    Log.i(TAG, "PendingIntent unable to execute request.")
                }
            }
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.")
            }
        }
    }

    private val onGrantAction = object : OnGrantAction() {
        // Runs when the permissions requested in requestPermissions are granted. From here the
        // location flow continues through the settings check.
        override fun call(requestCode: Int) {
            requestLocationSettings()
        }
    }

    private val onDenyAction = object : OnDenyAction() {
        // Denial has no handler, so the page simply never receives a location.
        override fun call(requestCode: Int, shouldShowRationale: Boolean) {
        }
    }

    private val onRationaleDismissedAction = object : OnRationaleDismissedAction() {
        override fun call() {
        }
    }

    private fun requestPermissions() {
        // The builder is stored so onRequestPermissionsResult can route results back to it under
        // PERMISSION_REQUEST_CODE.
        permissionBuilder =
                PermissionHelper.with(this)
                        .build(*permissionList)
                        .onPermissionsDenied(onDenyAction)
                        .onPermissionsGranted(onGrantAction)
                        .onRationaleDismissed(onRationaleDismissedAction)
                        .request(PERMISSION_REQUEST_CODE)
    }

    private fun isPackageInstalled(context: Context, targetPackageName: String): Boolean {
        try {
            context.packageManager.getPackageInfo(targetPackageName, PackageManager.GET_META_DATA)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            // Package is not installed
        }
        return false
    }
}
