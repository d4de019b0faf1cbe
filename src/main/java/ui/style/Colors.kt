/*
 * Top-level forms of two Int extensions that pass the colour and alpha through unchanged.
 */
package ui.style

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

fun withAlpha(@ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) alpha: Float): Int = color.withAlpha(alpha)

fun colorWithAlpha(@ColorInt color: Int, alpha: Float): Int = color.colorWithAlpha(alpha)
