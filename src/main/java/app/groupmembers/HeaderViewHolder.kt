/*
 * Shows the title row of the member list, choosing the members heading or the join-request heading
 * from the bound item's type.
 */
package app.groupmembers

import android.view.View
import android.widget.TextView
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R

class HeaderViewHolder(
    val root: View,
    onClick: (MemberListItem, Int) -> Unit
) : BaseEndlessListViewHolder<MemberListItem>(root, onClick) {
    private val title by lazy { root.findViewById<TextView>(R.id.title) }

    override fun bind(element: MemberListItem) {
        super.bind(element)

        // Other item types leave the title text unchanged.
        if (element is MemberListItem.MembersHeaderItem) {
            title.text = title.context.getString(R.string.members_header)
        } else if (element is MemberListItem.RequestHeaderItem) {
            title.text = title.context.getString(R.string.request_to_join_header)
        }
    }
}
