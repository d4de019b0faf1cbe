/*
 * Two setters that force GONE or VISIBLE; neither ever uses INVISIBLE.
 */
package viewutils

import android.view.View

fun View.setHidden() {
    visibility = View.GONE
}

fun View.setShown() {
    visibility = View.VISIBLE
}
