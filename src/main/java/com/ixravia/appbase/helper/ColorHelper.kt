/*
 * Turns color strings into packed color ints and tints drawables with a color resource, resolved
 * through ResourceHelper against an optional theme.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

object ColorHelper {

    fun parse(color: String) : Int {
        return Color.parseColor(color);
    }

    fun tintDrawable(context: Context, drawable: Drawable, colorResX: Int, theme: Resources.Theme?) : Drawable {
        var wrapedDrawable : Drawable = DrawableCompat.wrap(drawable);

        // mutate() keeps the tint from reaching other drawables that share this one's state.
        DrawableCompat.setTint(wrapedDrawable.mutate(),ResourceHelper.getColor(context,colorResX,theme))

        return wrapedDrawable;
    }
}
