package util

import android.view.View

/** Calls listener with the view and whether it has focus, each time its focus changes. */
fun View.onFocusChanged(listener: (View, Boolean) -> Unit) = setOnFocusChangeListener(listener)
