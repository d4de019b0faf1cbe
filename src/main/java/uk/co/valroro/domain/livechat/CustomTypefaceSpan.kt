/*
 * Text span that draws with a given Typeface rather than a family name. It fakes any bold or
 * italic the paint had before that the new typeface lacks.
 */
package uk.co.valroro.domain.livechat

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String?, private val typeface: Typeface?) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }

    private fun applyTypeface(paint: Paint, tf: Typeface?) {
        val oldStyle: Int
        // A paint with no typeface counts as normal style, and tf must be non-null despite its nullable type.
        val old: Typeface? = paint.typeface
        oldStyle = old?.style ?: 0
        // Keeps the bits set in the old style but missing from tf. Old BOLD_ITALIC (3) with tf
        // NORMAL (0) gives 3, so fake bold and a -0.25 skew are both applied. Old BOLD with tf
        // BOLD gives 0, so nothing is faked.
        val fake = oldStyle and tf!!.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }
}
