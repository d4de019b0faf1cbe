/*
 * For example, at density 2.75, 10 dp becomes 27.5, which rounds to 28 px; halves round upward.
 */
package util

import android.content.Context
import kotlin.math.roundToInt

/**
 * Converts between dps and pixels on the context's display, rounded to whole pixels or dps.
 */
object DimensionUtils {

    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density).roundToInt()
}
