package ui.view

import android.view.View

/** Sets a click listener that receives the clicked view. */
fun View.setOnClick(onClick: (View?) -> Unit) = setOnClickListener { onClick(it) }
