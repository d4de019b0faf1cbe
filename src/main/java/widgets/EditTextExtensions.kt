/*
 * Small setters for an EditText's cursor colour, cursor visibility and line limit.
 */
package widgets

import android.os.Build
import android.widget.EditText
import androidx.annotation.ColorInt

/** Tints the text cursor; cursor drawables can be read from API 29 on, earlier ones keep theirs. */
fun EditText.setCursorColor(@ColorInt color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // mutate gives this field its own drawable state, so the tint does not reach other fields
        // sharing the drawable.
        textCursorDrawable?.mutate()?.setTint(color)
    }
}

fun EditText.showCursor(show: Boolean) {
    isCursorVisible = show
}

fun EditText.limitLines(lines: Int) {
    maxLines = lines
}

fun EditText.useSingleLine(singleLine: Boolean) {
    isSingleLine = singleLine
}
