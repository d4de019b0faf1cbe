/*
 * Thin setters over TextView and View properties that act on the given view at once; only the
 * cursor colour needs a version check.
 */
package ui.widget

import android.os.Build
import android.view.View
import android.widget.TextView

/**
 * The text-field helpers that the forms, rows and event pages call: the cursor's colour and
 * visibility, the text colour and a control's enabled state.
 */
object EditTextCursor {

    /** Tints the text cursor; cursor drawables can be read from API 29 on, earlier ones keep theirs. */
    fun setCursorColor(textView: TextView, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Below API 29 nothing happens, and a field without a cursor drawable is left alone.
            textView.textCursorDrawable?.mutate()?.setTint(color)
        }
    }

    fun setCursorEnabled(textView: TextView, enabled: Boolean) {
        textView.isCursorVisible = enabled
    }

    fun applyColor(textView: TextView, color: Int) = textView.setTextColor(color)

    fun setEnabledState(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }
}
