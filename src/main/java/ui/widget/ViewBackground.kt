/*
 * One View extension that sets a plain background colour.
 */
package ui.widget

import android.view.View

fun View.background(color: Int) {
    setBackgroundColor(color)
}
