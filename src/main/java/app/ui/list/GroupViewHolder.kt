/*
 * Shows a group's name and membership type in a row, and a click passes the last bound group to
 * `viewClick`.
 */
package app.ui.list

import android.view.View
import android.widget.TextView
import ui.widget.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Group

class GroupViewHolder(val rootView: View,
                      val viewClick: ((group: Group) -> Unit)) : BaseEndlessListViewHolder2<ListItem, Void>(rootView) {

    private val labelView: TextView by lazy { rootView.findViewById<TextView>(R.id.label) }
    private val typeView: TextView by lazy { rootView.findViewById<TextView>(R.id.type) }

    private var boundElement: ListItem.GroupItem? = null

    init {
        rootView.onClick {
            // Before the first bind `boundElement` is null, so a click does nothing.
            boundElement?.let { viewClick(it.group) }
        }
    }

    /**
     * Only `GroupItem` elements are bound; others leave the row and `boundElement` as they were.
     */
    override fun bindCustomView(element: ListItem, data: Void?) {
        if (element is ListItem.GroupItem) {
            boundElement = element
            labelView.text = element.group.name
            // When `membershipType` is null, the text is set to null and shows as empty.
            typeView.text = element.group.membershipType?.value
        }
    }

}
