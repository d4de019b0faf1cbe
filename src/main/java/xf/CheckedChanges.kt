package xf

import android.widget.CompoundButton

/** Calls listener with the button and its new checked state each time it changes. */
fun CompoundButton.onCheckedChanged(listener: (CompoundButton, Boolean) -> Unit) =
    setOnCheckedChangeListener(listener)
