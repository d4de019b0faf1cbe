/*
 * Footer row of the groups list that reports a click on the bound entry.
 */
package app.groups.ui

import android.view.View
import ui.widget.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry

class GroupFooterViewHolder(val root: View, onClick: (GroupListEntry, Int) -> Unit) : BaseEndlessListViewHolder<GroupListEntry>(root, onClick) {
    var entry: GroupListEntry? = null
        private set

    init {
        // Clicks before the first bind are ignored because entry is still null; the Int passed to
        // onClick is always 0.
        itemView.onClick {
            entry?.let { onClick(it, 0) }
        }
    }

    override fun bind(element: GroupListEntry) {
        super.bind(element)
        entry = element
    }
}
