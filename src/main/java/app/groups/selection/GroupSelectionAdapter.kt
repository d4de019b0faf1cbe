/*
 * Lists groups for selection and passes each row tap to onClick. The adapter holds the selected
 * group and pushes it into each GroupViewHolder, both at creation and before every bind, so the
 * holder compares against the current selection when it binds.
 */
package app.groups.selection

import android.view.View
import app.list.CustomEndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Group

class GroupSelectionAdapter(private val onClick: (Group, Int) -> Unit) : CustomEndlessListAdapter<Group, Void>(
    R.layout.empty_list_generic, 0,
    R.layout.shimmer_item_friends_and_followings, 0,
    arrayListOf(), R.layout.item_select_group
) {

    private var selectedGroup: Group? = null

    override fun createCustomViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2<Group, Void> {
        return GroupViewHolder(view, onClick).apply {
            setSelectedGroup(selectedGroup)
        }
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2<Group, Void>, position: Int) {
        if (holder is GroupViewHolder) {
            holder.setSelectedGroup(selectedGroup)
        }
        // The selection is set before the superclass bind, so any binding done there sees the
        // current value.
        super.onBindViewHolder(holder, position)
    }

    /**
     * This does not refresh rows already on screen; they pick up the new selection only on their
     * next bind.
     */
    fun setSelectedGroup(selectedGroup: Group?) {
        this.selectedGroup = selectedGroup
    }

}
