/*
 * Callback through which bindThreeDots asks for a menu anchored to the button.
 */
package app.actionbar

import android.view.View

interface MenuListener {
    fun showMenu(anchorView: View, menuResId: Int)
}
