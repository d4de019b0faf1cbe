/*
 * Shows long-duration snackbars in the given colours. A factory is handed out only while the
 * fragment has a view, so callers must check for null before showing.
 */
package app.main.core.host

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/** Shows short messages in a snackbar over a screen's view. */
class SnackbarFactory private constructor() {

    /** Shows message over view, in textColor on backgroundColor. */
    fun show(view: View, message: String, textColor: Int, backgroundColor: Int) {
        // LENGTH_LONG keeps each message up longer than the short default.
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(backgroundColor)
        // The text view is looked up by the Material library's id; if it is absent, the text keeps
        // its default colour.
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.setTextColor(textColor)
        snackbar.show()
    }

    companion object {
        /** A factory for the fragment's messages; null while the fragment has no view to show them on. */
        fun create(fragment: Fragment): SnackbarFactory? = if (fragment.view != null) SnackbarFactory() else null
    }
}
