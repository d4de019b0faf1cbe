/*
 * Builds an AppCompat PopupMenu from the visible items and reports the item picked.
 */
package dotmenu

import android.view.View
import androidx.appcompat.widget.PopupMenu

/**
 * Opens the items as a popup under the anchor; items that show neither title nor icon are left out.
 */
class DotMenuPresenter {
    fun show(anchor: View, items: List<DotMenuItem>, onSelected: (DotMenuItem) -> Unit) {
        val shown = items.filter { it.showTitle || it.showIcon }
        // An empty filtered list opens no popup at all.
        if (shown.isEmpty()) return
        val popup = PopupMenu(anchor.context, anchor)
        // Each item's id and order are its index in the filtered list, which the click listener
        // uses to find it again: the third item shown gets id 2.
        shown.forEachIndexed { index, item -> popup.menu.add(0, index, index, item.label) }
        popup.setOnMenuItemClickListener { menuItem ->
            onSelected(shown[menuItem.itemId])
            // Returning true marks the click as handled.
            true
        }
        popup.show()
    }
}
