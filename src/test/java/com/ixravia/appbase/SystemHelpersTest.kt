/*
 * Tests for helpers that reach Android system services: intents, package lookups, the camera flow,
 * files, device info, alarms and app state. Robolectric creates the App subclass as the
 * application. Its shadows record started activities, scheduled alarms, toasts and package-manager
 * entries, so each test checks what a helper did rather than what a device would show. Several
 * tests first register a ResolveInfo or a content provider so that the helpers' intents resolve.
 * Static Build fields and application flags are changed in place inside the tests.
 */
package com.ixravia.appbase

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.provider.MediaStore
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ixravia.appbase.base.ApplicationBase
import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.base.PreferenceDataRepositoryBase
import com.ixravia.appbase.delegate.WeakReferenceDelegate
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.AlarmHelper
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.CameraHelper
import com.ixravia.appbase.helper.DebugHelper
import com.ixravia.appbase.helper.DeviceHelper
import com.ixravia.appbase.helper.FileHelper
import com.ixravia.appbase.helper.IntentHelper
import com.ixravia.appbase.helper.NavigationHelperBase
import com.ixravia.appbase.helper.PathHelper
import com.ixravia.appbase.helper.PerformanceHelper

import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The Config annotation makes Robolectric create App instead of a default application, so
 * ApplicationBase's startup runs and every test can cast the application to App.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SystemHelpersTest.App::class)
class SystemHelpersTest {

    class App : ApplicationBase() {
        var context: Context? = null
        /**
         * setup captures getContext so the first test can check that startup ran and handed back
         * the application itself.
         */
        override fun setup() { context = getContext() }
    }

    /**
     * The application is read on each access, because Robolectric creates a new application for
     * every test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun applicationSetupRuns() {
        assertSame(app, app.context)
    }

    @Test
    fun intentsForMailUrlShareDialAndDirections() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val shadow = shadowOf(activity)
        IntentHelper.sendEmail(activity, "help@app.example", "Hi", "Body", "Mail with", null)
        // sendEmail starts a chooser, and the mail intent sits inside it under EXTRA_INTENT.
        val mail = shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("help@app.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        IntentHelper.openUrl(activity, "https://app.example/", null)
        assertEquals("https://app.example/", shadow.nextStartedActivity.dataString)
        IntentHelper.shareUrl(activity, "Share", "https://app.example/", "no app")
        // shareUrl also wraps its send intent in a chooser, and the URL travels as EXTRA_TEXT.
        assertEquals("https://app.example/", shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        IntentHelper.dial(activity, " 555 0100 ", "no app")
        shadow.nextStartedActivity.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            // The spaces around the number are trimmed but the inner space stays, giving tel:555
            // 0100.
            assertEquals("tel:555 0100", it.dataString)
        }
        IntentHelper.directions(activity, 1.5, 2.5, 3.5, 4.5, "no app")
        assertEquals("http://maps.google.com/maps?saddr=1.5,2.5&daddr=3.5,4.5", shadow.nextStartedActivity.dataString)
        // With a null starting latitude, only the destination parameter is built.
        assertEquals("http://maps.google.com/maps?daddr=3.5,4.5", IntentHelper.createDirections(activity, null, 2.5, 3.5, 4.5).dataString)

        // checkActivities(true) makes the shadow refuse intents that no activity resolves. The
        // next calls therefore take their no-app branches and show a toast: from a string resource
        // for openUrl, and from the given text for dial.
        shadowOf(app).checkActivities(true)
        IntentHelper.openUrl(activity, "https://app.example/", R.string.error_title)
        assertEquals(app.getString(R.string.error_title), ShadowToast.getTextOfLatestToast())
        IntentHelper.dial(activity, "1", "no dialer")
        assertEquals("no dialer", ShadowToast.getTextOfLatestToast())
    }

    /** The device's MediaStore, which files handed to the camera are scanned into for an app targeting SDK 29. */
    class Media : ContentProvider() {
        /**
         * call answers any method with a fixed MediaStore image Uri under EXTRA_STREAM. query,
         * getType and insert return null, and delete and update return 0.
         */
        override fun call(method: String, arg: String?, extras: Bundle?) =
                Bundle().apply { putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1")) }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun navigateToAppCameraFilesAndPaths() {
        // Registering the provider under MediaStore.AUTHORITY routes MediaStore calls made during
        // the camera flow to Media.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val navigation = object : NavigationHelperBase() {}
        navigation.setup { app }
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.app")
        // The shadow package manager resolves a launcher intent only after a ResolveInfo is added
        // for that package. navigateToApp then starts it, while an unknown package starts nothing.
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.other.app"; name = "Main" }
        })
        navigation.navigateToApp("com.other.app")
        assertEquals("com.other.app", shadowOf(app).nextStartedActivity.component!!.packageName)
        navigation.navigateToApp("com.missing.app")
        assertNull(shadowOf(app).nextStartedActivity)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A fake camera is registered so that ACTION_IMAGE_CAPTURE resolves.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.camera"; name = "Camera" }
        })
        // With false, the file is created in the app's own picture folder and exists before any
        // camera writes to it.
        val file = CameraHelper.takePictureFullSize(activity, false)!!
        assertEquals(PathHelper.getPictureFolder(activity, false), file.parentFile)
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertTrue(file.exists())
        assertEquals("file://" + file.path, PathHelper.getFileActionViewPath(file))
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // Success needs the capture request code together with RESULT_OK; a cancelled result gives
        // false.
        assertTrue(CameraHelper.onActivityResultWasPictureSuccessfull(capture.requestCode, Activity.RESULT_OK, Intent()))
        assertFalse(CameraHelper.onActivityResultWasPictureSuccessfull(capture.requestCode, Activity.RESULT_CANCELED, Intent()))
        CameraHelper.takePictureThumbnail(activity)
        val thumbnail = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val result = Intent().putExtra("data", thumbnail)
        // The thumbnail comes from the result's data extra only under the thumbnail request code.
        // The full-size request code gives null, so the two flows use different codes.
        assertSame(thumbnail, CameraHelper.onActivityResultGetPictureThumbnail(shadowOf(activity).nextStartedActivityForResult.requestCode, Activity.RESULT_OK, result))
        assertNull(CameraHelper.onActivityResultGetPictureThumbnail(capture.requestCode, Activity.RESULT_OK, Intent()))
        // With true, the folder is the shared public Pictures directory.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PathHelper.getPictureFolder(activity, true))

        val path = File(app.filesDir, "notes.txt").path
        // The file is written under filesDir, so exists and getExtension are checked on a real
        // path, and the extension is the text after the dot.
        FileHelper.writeToFile(app, "saved", path)
        assertEquals("saved", File(path).readText())
        assertTrue(FileHelper.exists(path))
        assertEquals("txt", FileHelper.getExtension(path))
        assertFalse(FileHelper.exists(path + ".old"))
    }

    @Test
    fun deviceAndAppState() {
        // CPU_ABI2 is cleared so only CPU_ABI decides. arm64-v8a maps to the ARM constant, and
        // x86_64 maps to the x86 64-bit one.
        ReflectionHelpers.setStaticField(Build::class.java, "CPU_ABI2", "")
        ReflectionHelpers.setStaticField(Build::class.java, "CPU_ABI", "arm64-v8a")
        assertEquals(DeviceHelper.CPU_ARCHITECTURE_ARM, DeviceHelper.getCpuArchitecture())
        ReflectionHelpers.setStaticField(Build::class.java, "CPU_ABI", "x86_64")
        assertEquals(DeviceHelper.CPU_ARCHITECTURE_X86_X64, DeviceHelper.getCpuArchitecture())
        assertEquals(Build.BRAND, DeviceHelper.getDeviceMaker())
        assertEquals(Build.MODEL, DeviceHelper.getDeviceModel())
        // At least one core must be reported.
        assertTrue(DeviceHelper.getNumCores() >= 1)
        assertEquals(app.resources.displayMetrics.widthPixels, DeviceHelper.getScreenWidth(app))
        assertEquals(Configuration.ORIENTATION_PORTRAIT, DeviceHelper.getScreenOrientation(app))
        assertTrue(DeviceHelper.isPackageInstalled(app.packageName, app))
        assertFalse(DeviceHelper.isPackageInstalled("com.missing.app", app))
        // The GPS provider is switched off in the shadow location manager, so isGpsEnabled must
        // read the live state.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertFalse(DeviceHelper.isGpsEnabled(app))

        assertEquals("1.0", AppHelper.getAppVersion(app))
        assertEquals("com.dramerex.wone", AppHelper.getPackage(app))
        // A null argument is reported as not running.
        assertFalse(AppHelper.isRunning(null))
        assertFalse(AppHelper.isHardwareKeyboardAvailable(app))

        val appHelper = AppHelper.getInstance()
        // Listening starts before the activity is built, so the helper sees its resume and pause.
        // A resumed activity counts as foreground, and pausing it ends that.
        appHelper.listenToAppStatusChanges(app)
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        assertTrue(appHelper.isApplicationInForeground())
        screen.pause()
        assertFalse(appHelper.isApplicationInForeground())

        // FLAG_DEBUGGABLE is cleared and then set on the live ApplicationInfo, so isDebuggable
        // must read the flag on each call.
        app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        assertFalse(DebugHelper.isDebuggable(app))
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        assertTrue(DebugHelper.isDebuggable(app))
    }

    @Test
    fun alarmsSetAndReset() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Newer Android versions require PendingIntents to declare mutability, hence
        // FLAG_IMMUTABLE.
        val intent = PendingIntent.getBroadcast(app, 0, Intent("com.dramerex.wone.TICK"), PendingIntent.FLAG_IMMUTABLE)
        val before = System.currentTimeMillis()
        // A repeating alarm uses RTC_WAKEUP with the given interval. Its first trigger is at least
        // one interval after the call, measured from the time taken just before it.
        AlarmHelper.setAlarm(app, intent, 60_000, true)
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(60_000, alarm.interval)
        assertTrue(alarm.triggerAtTime >= before + 60_000)

        // resetAlarm cancels by the same PendingIntent, leaving nothing scheduled.
        AlarmHelper.resetAlarm(app, intent)
        assertNull(alarms.nextScheduledAlarm)
        // A non-repeating alarm has interval 0.
        AlarmHelper.setAlarm(app, intent, 1_000, false)
        assertEquals(0, alarms.nextScheduledAlarm!!.interval)
    }

    class Holder {
        /**
         * The delegate holds the View weakly. The test keeps its own strong reference, so the
         * value cannot be collected between set and get.
         */
        var view: View? by WeakReferenceDelegate()
    }

    class Model(var name: String = "") : ModelBase() {
        override fun fromJson(json: JSONObject) { name = json.getString("name") }
        override fun toJson() = JSONObject().put("name", name)
    }

    class Repository : PreferenceDataRepositoryBase() {
        fun context() = getContext()
    }

    @Test
    fun smallParts() {
        val holder = Holder()
        assertNull(holder.view)
        val view = View(app)
        holder.view = view
        assertSame(view, holder.view)

        val timer = PerformanceHelper()
        timer.starTime()
        // The 20 ms sleep sets a lower bound on the elapsed time, which truncates to 0 whole
        // seconds.
        Thread.sleep(20)
        timer.stopTime()
        assertTrue(timer.getElapsedTime(TimeUnit.MILLISECONDS) >= 20)
        // The microsecond value must be exactly 1000 times the millisecond value, so no
        // sub-millisecond part may show.
        assertEquals(timer.getElapsedTime(TimeUnit.MILLISECONDS) * 1000, timer.getElapsedTime(TimeUnit.MICROSECONDS))
        assertEquals(0, timer.getElapsedTime(TimeUnit.SECONDS))

        val repository = Repository()
        // setup takes a lambda that supplies the context, which getContext later returns.
        repository.setup { app }
        assertSame(app, repository.context())

        val model = Model().apply { fromJson(JSONObject("""{"name":"wone"}""")) }
        assertEquals("""{"name":"wone"}""", model.toJson().toString())
        assertEquals(0, model.describeContents())
        // Writing to a fresh Parcel only checks that parceling does not throw.
        model.writeToParcel(Parcel.obtain(), 0)

        // The error codes must run consecutively from 100 to 108 in this order.
        assertEquals((100..108).toList(), listOf(OnErrorEvent.getCouldNotSaveDataLocally(), OnErrorEvent.getJsonParse(),
                OnErrorEvent.getConnectionTimeout(), OnErrorEvent.getClientProtocol(), OnErrorEvent.getIO(), OnErrorEvent.getInitialize(),
                OnErrorEvent.getXmlParse(), OnErrorEvent.getCsvParse(), OnErrorEvent.getUnknownException()))
    }
}
