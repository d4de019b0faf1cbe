/*
 * Each call sets visibility outright, whatever state the view had before.
 */
package viewext

import android.view.View

/**
 * Shows the view when show is true and takes it out of the layout otherwise.
 */
fun View.showIf(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}
