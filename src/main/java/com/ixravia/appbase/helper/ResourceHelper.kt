/*
 * Wraps resource lookups on a Context, choosing the themed overloads on API 23 and above and
 * falling back to the older calls below it. The theme-color functions resolve attributes of the
 * context's current theme through a TypedValue rather than reading resource ids directly.
 */
package com.ixravia.appbase.helper

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue

import com.ixravia.appbase.R

object ResourceHelper
{
    fun getText(context: Context, stringResx: Int?): String =
        stringResx?.let { context.resources.getText(it) } as String

    // @TargetApi only silences the lint check; the SDK_INT test decides at runtime which overload
    // runs, and the theme, even if null, is passed on unchanged.
    @TargetApi(Build.VERSION_CODES.M)
    fun getColor(context: Context, colorResx: Int, theme: Resources.Theme?): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.resources.getColor(colorResx, theme)
        else context.resources.getColor(colorResx)

    fun getInteger(context: Context, intResx: Int): Int =
        context.resources.getInteger(intResx)

    fun getThemeAccentColor(context: Context): Int
    {
        val value = TypedValue()
        // resolveRefs true follows attribute references to the final value, so data holds the
        // resolved value, the color itself for a plain color attribute; the boolean result is
        // ignored, and an attribute the theme lacks leaves data at the TypedValue's initial 0.
        context.theme.resolveAttribute(R.attr.colorAccent, value, true)
        return value.data
    }

    fun getThemePrimaryDarkColor(context: Context): Int
    {
        val value = TypedValue()
        context.theme.resolveAttribute(R.attr.colorPrimaryDark, value, true)
        return value.data
    }

    fun getThemePrimaryColor(context: Context): Int
    {
        val value = TypedValue()
        context.theme.resolveAttribute(R.attr.colorPrimary, value, true)
        return value.data
    }

    fun getThemeBackgroundColor(context: Context): Int
    {
        val value = TypedValue()
        context.theme.resolveAttribute(R.attr.background, value, true)
        return value.data
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun getColorSelector(context: Context, colorStateResx: Int, theme: Resources.Theme?): ColorStateList =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.resources.getColorStateList(colorStateResx, theme)
        else context.resources.getColorStateList(colorStateResx)

    @TargetApi(Build.VERSION_CODES.M)
    fun getDrawable(context: Context, drawableResx: Int, theme: Resources.Theme?): Drawable =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.resources.getDrawable(drawableResx, theme)
        else context.resources.getDrawable(drawableResx)

    fun getDimension(context: Context, dimenResx: Int): Float =
        context.resources.getDimension(dimenResx)
}
