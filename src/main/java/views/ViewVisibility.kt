/*
 * Follows the same rule as showIf in viewext; both names give identical results.
 */
package views

import android.view.View

/** Shows the view when visible is true, else removes it from the layout (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
