/*
 * Span that draws and measures text with a given Typeface. It fakes bold or italic when the
 * paint's previous typeface had a style the new one lacks.
 */
package com.ixravia.appbase.helper

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan (family: String, private val newType: Typeface) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds,newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint,newType)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val oldStyle : Int = paint.typeface?.style ?: 0

        // Keeps the styles the old typeface had and the new one lacks. For example, old
        // BOLD_ITALIC (3) and new ITALIC (2) leave 1, so only bold is faked.
        val fake : Int = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }
}
