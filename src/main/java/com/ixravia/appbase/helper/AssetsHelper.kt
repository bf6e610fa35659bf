package com.ixravia.appbase.helper

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.util.HashMap

/**
 * Caches each Typeface by its asset path for the life of the process, so a font file is read from
 * assets once.
 */
object AssetsHelper {

    /**
     * Variables
     * Need fonts pre-cache
     */
    private val fonts = HashMap<String, Typeface>()

    /**
     * Static Variables
     */
    const val ROBOTO_LIGHT = "fonts/Roboto-Light.ttf"


    /**
     * Avoid to load the fonts more than once
     */
    fun getTypeFace(context: Context, fontPath: String): Typeface? {
        // Only the first request for a path loads the font; later calls with the same path return
        // the cached instance.
        if (!fonts.containsKey(fontPath)) {
            val typeface = Typeface.createFromAsset(context.assets, fontPath)
            fonts.put(fontPath, typeface)
        }

        return fonts[fontPath]
    }

    /**
     * Set the font to all the labels in a view
     */
    fun setFont(view: View, font: Typeface) {
        // Walks every nested ViewGroup. Only TextView leaves, including subclasses such as Button
        // and EditText, get the font; other views are left unchanged.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                setFont(child, font)
            }
        } else if (view is TextView) {
            view.typeface = font
        }
    }
}
