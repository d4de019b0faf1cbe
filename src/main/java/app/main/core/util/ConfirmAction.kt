package app.main.core.util

import android.view.View

/** A dialog button: its text and what a tap on it does. */
class ConfirmAction(val text: String, val listener: View.OnClickListener)
