package ui.tint

import android.view.View
import androidx.annotation.ColorInt

/**
 * Fills a divider or separator with the colour.
 */
fun View.tryColor(@ColorInt color: Int) = setBackgroundColor(color)
