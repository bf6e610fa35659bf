/*
 * Builds styled text: getSpannable wraps a non-empty string, and each styling function adds one
 * span to the given Spannable and returns that same instance, so calls nest, e.g.
 * getBoldSpannable(getUnderlineSpannable(getSpannable("Hi"))). A null input passes through every
 * styling function unchanged, and concat joins finished pieces.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.TextUtils
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.text.style.UnderlineSpan

object SpannableHelper
{
    fun getSpannable(text: String?): Spannable?
    {
        // Both null and "" give null, so styling chains started here receive null rather than a
        // zero-length Spannable.
        return when (text != null && text.length > 0)
        {
            true -> Spannable.Factory.getInstance().newSpannable(text)
            else -> null
        }
    }

    fun getUnderlineSpannable(spannable: Spannable?): Spannable?
    {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end outside the span; the
        // other full-length styling functions use the same flag and 0 to length range.
        spannable?.setSpan(UnderlineSpan(), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    fun getBulletSpannable(spannable: Spannable?, gapWidth: Int): Spannable?
    {
        spannable?.setSpan(BulletSpan(gapWidth), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    fun getBoldSpannable(spannable: Spannable?): Spannable?
    {
        spannable?.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    fun getTypeFaceSpannable(context: Context, fontPath: String, spannable: Spannable?): Spannable?
    {
        // The font is loaded only when there is a spannable to style.
        spannable?.let {
            val typeface = AssetsHelper.getTypeFace(context, fontPath)!!
            it.setSpan(CustomTypefaceSpan("serif", typeface), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    fun getImageSpannable(context: Context, imageResx: Int, spannable: Spannable?): Spannable?
    {
        // The image covers only index 0 to 1, so it replaces the first character on display.
        spannable?.setSpan(ImageSpan(context, imageResx, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    fun getColorSpannable(context: Context, color: Int, spannable: Spannable?): Spannable?
    {
        spannable?.setSpan(ForegroundColorSpan(color), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    fun getColorStateListSpannable(context: Context, color: ColorStateList, spannable: Spannable?): Spannable?
    {
        spannable?.setSpan(TextAppearanceSpan(null, Typeface.NORMAL, 0, color, null), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    fun concat(vararg spans: CharSequence): CharSequence
    {
        // TextUtils.concat keeps the spans of each piece in the joined result.
        return TextUtils.concat(*spans)
    }
}
