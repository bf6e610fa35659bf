/*
 * Reads device facts from Build constants, system settings and system services reached through the
 * given Context. Most methods query afresh on each call. getNumCores and getScreenSize instead
 * store their first result in private fields and return it on every later call, so a value
 * measured once stays for the life of the process.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.WindowManager

import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

object DeviceHelper {
    /**
     * Codes returned by getCpuArchitecture; they are plain ints with no enum behind them.
     */
    var CPU_ARCHITECTURE_ARM = 0
    var CPU_ARCHITECTURE_X86 = 1
    var CPU_ARCHITECTURE_X86_X64 = 2
    var CPU_ARCHITECTURE_MIPS = 3
    var CPU_ARCHITECTURE_MIPS_64 = 4

    /**
     * Caches for getNumCores and getScreenSize; null means not yet computed.
     */
    private var numCores: Int? = null
    private var screenSize: Point? = null

    fun getDeviceMaker(): String {
        return Build.BRAND
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    fun getDeviceModelVersion(): String {
        return Build.DEVICE
    }

    fun getPlatformVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * Maps the primary ABI string to one of the codes above. The arm check is a case-sensitive
     * substring test, so both "armeabi-v7a" and "arm64-v8a" give CPU_ARCHITECTURE_ARM. The others
     * need an exact, case-insensitive match. Any ABI matching none of them, "mips64" included,
     * falls through to CPU_ARCHITECTURE_MIPS_64.
     */
    fun getCpuArchitecture(): Int {
        val cpuArchitecture = Build.CPU_ABI
        return when {
            cpuArchitecture.contains("arm") -> CPU_ARCHITECTURE_ARM
            cpuArchitecture.equals("x86", true) -> CPU_ARCHITECTURE_X86
            cpuArchitecture.equals("x86_64", true) -> CPU_ARCHITECTURE_X86_X64
            cpuArchitecture.equals("mips", true) -> CPU_ARCHITECTURE_MIPS
            else -> CPU_ARCHITECTURE_MIPS_64
        }
    }

    fun getNumCores(): Int {
        if(numCores != null) {
            return numCores!!
        }
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter : FileFilter {
            override fun accept(pathname: File): Boolean {
                //Check if filename is "cpu", followed by one or more digits
                if (Pattern.matches("cpu[0-9]+", pathname.name)) {
                    return true
                }
                return false
            }
        }

        //Get directory containing CPU info
        try {
            //Filter to only list the devices we care about
            val files = File("/sys/devices/system/cpu/").listFiles(CpuFilter())
            numCores = files.size
        } catch (e: Exception) {
            //Default to return 1 core
            numCores = 1
        }
        return numCores!!
    }

    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun getScreenWidth(context: Context): Int? {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val displayWidth = Point()
        display.getSize(displayWidth)
        return displayWidth.x
    }

    fun getScreenOrientation(context: Context): Int {
        return context.resources.configuration.orientation
    }

    /**
     * Unlike getScreenWidth, the size is read once from the first context given. Later calls
     * return that same Point object, so it does not follow rotation, and a caller that changes the
     * Point changes the cached value.
     */
    fun getScreenSize(context: Context): Point? {
        if (screenSize == null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val displayWidth = Point()
            display.getSize(displayWidth)
            screenSize = displayWidth
        }
        return screenSize
    }

    fun getMobileOperator(context: Context): String? {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.networkOperatorName
    }

    /**
     * Any installed package resolves. Only NameNotFoundException is turned into false; other
     * exceptions reach the caller.
     */
    fun isPackageInstalled(packageName: String, context: Context): Boolean {
        val pm = context.packageManager
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    fun isGpsEnabled(context: Context) : Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
