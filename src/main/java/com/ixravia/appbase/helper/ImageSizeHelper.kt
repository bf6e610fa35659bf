/*
 * Builds paths to resolution-specific copies of an image by putting a folder such as "480p/"
 * between an image path's directory and its file name. Each get…ImagePath call splits the path at
 * its last slash with getPathArray, then joins the parts with getResImagePath. getOptimalImagePath
 * picks the folder from the device's shortest screen side, read once through getScreenSize and
 * cached in screenSize.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.WindowManager

/**
 * Utility methods for optimizing image selection and loading.
 *
 */
object ImageSizeHelper
{
    private val IMAGES_1080P = "1080p/"
    private val IMAGES_720P = "720p/"
    private val IMAGES_480P = "480p/"
    private val IMAGES_240P = "240p/"
    private val IMAGES_100P = "100p/"
    private val IMAGES_THUMBNAIL = "thumbnail/"

    private val SIZE_1080P_LOWER_THRESHOLD = 1080
    private val SIZE_720P_LOWER_THRESHOLD = 900
    private val SIZE_480P_LOWER_THRESHOLD = 600
    private val SIZE_240P_LOWER_THRESHOLD = 360

    // cached screen measure
    private var screenSize: Point? = null

    fun get1080pImagePath(imagePath: String): String?
    {
        return getResImagePath(imagePath, IMAGES_1080P)
    }

    fun get720pImagePath(imagePath: String): String?
    {
        return getResImagePath(imagePath, IMAGES_720P)
    }

    fun get480pImagePath(imagePath: String): String?
    {
        return getResImagePath(imagePath, IMAGES_480P)
    }

    fun get240pImagePath(imagePath: String): String?
    {
        return getResImagePath(imagePath, IMAGES_240P)
    }

    fun get100pImagePath(imagePath: String): String?
    {
        return getResImagePath(imagePath, IMAGES_100P)
    }

    fun getThumbnailImagePath(imagePath: String): String?
    {
        return getResImagePath(imagePath, IMAGES_THUMBNAIL)
    }

    fun getOptimalImagePath(context: Context, imagePath: String): String?
    {
        // verify path
        getPathArray(imagePath)

        // The size is cached on the first call, so later contexts or display changes do not alter
        // it.
        val screen = getScreenSize(context)

        // assumption that optimal resolution is the shortest dimension
        val resolution = Math.min(screen.x, screen.y)

        // Thresholds are checked in ascending order, so a 720x1280 screen gives 720, which fails
        // the 360 and 600 tests but passes the 900 test and selects 720p. A 1080x1920 screen gives
        // 1080, reaching the else branch and selecting 1080p.
        if (resolution < SIZE_240P_LOWER_THRESHOLD)
        {
            return get240pImagePath(imagePath)
        }
        else if (resolution < SIZE_480P_LOWER_THRESHOLD)
        {
            return get480pImagePath(imagePath)
        }
        else if (resolution < SIZE_720P_LOWER_THRESHOLD)
        {
            return get720pImagePath(imagePath)
        }
        else
        {
            return get1080pImagePath(imagePath)
        }
    }

    // Returns null for an empty path, which get…ImagePath passes on as a null result. Otherwise it
    // returns the directory including its trailing slash and the file name.
    private fun getPathArray(imagePath: String): Array<String>?
    {
        // No image path
        if (imagePath.isEmpty())
        {
            return null
        }

        // For "images/cat.png" lastIndexOf gives 6, so index 7 yields "images/" and "cat.png".
        // With no slash, index is 0 and the directory part is empty.
        val index = imagePath.lastIndexOf("/") + 1
        return arrayOf(imagePath.substring(0, index), imagePath.substring(index))
    }

    private fun getResImagePath(imagePath: String, imageSize: String): String?
    {
        val pathArray = getPathArray(imagePath)

        if (pathArray == null || pathArray.isEmpty())
        {
            return null
        }
        else
        {
            // "images/" with "480p/" gives "images/480p/cat.png", and a bare "cat.png" gives
            // "480p/cat.png".
            return getCorrectPath(pathArray[0]) + imageSize + pathArray[1]
        }
    }

    private fun getCorrectPath(path: String): String
    {
        // Adds a slash only when the directory part is non-empty and lacks a trailing one, so an
        // empty directory stays empty.
        if (path.isNotEmpty() && !path.last().toString().equals("/", ignoreCase = true))
        {
            return "$path/"
        }

        return path
    }

    fun getScreenSize(context: Context): Point
    {
        if(screenSize == null)
        {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)

            screenSize = size
        }

        return screenSize!!
    }

    fun getScreenLayoutSize(context: Context): String
    {
        // Masking keeps only the size-class bits. Small and normal map to 480p, xlarge maps to
        // 1080p, and large or undefined fall to 720p.
        val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        when (size)
        {
            Configuration.SCREENLAYOUT_SIZE_SMALL, Configuration.SCREENLAYOUT_SIZE_NORMAL -> return IMAGES_480P
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> return IMAGES_1080P
            else -> return IMAGES_720P
        }
    }

    private fun getResText(context: Context, textResx: Int?): String
    {
        var text: CharSequence? = null;

        if (textResx != null)
        {
            text = context.resources.getText(textResx)
        }

        return text as String
    }
}
