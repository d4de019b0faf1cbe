/*
 * Two TextView extensions: one sets the text colour, the other switches between a single line and
 * unlimited lines.
 */
package textview

import android.widget.TextView
import androidx.annotation.ColorInt

fun TextView.applyTextColor(@ColorInt color: Int) {
    setTextColor(color)
}

/**
 * Lets the text wrap over as many lines as it needs, or keeps it on one line.
 */
fun TextView.setMultiLine(multiLine: Boolean) {
    isSingleLine = !multiLine
    if (multiLine) maxLines = Int.MAX_VALUE
}
