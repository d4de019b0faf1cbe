/*
 * Shows Friend items in the group member layout, creating a GroupMemberViewHolder for every row
 * whatever the view type and giving it the click callback.
 */
package app.conversation

import android.view.View
import app.identity.Identifiable
import app.list.CustomEndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

class FriendListAdapter(private val onViewClick: (Friend, Int) -> Unit)
    : CustomEndlessListAdapter<Friend, Void>(
    emptyListLayoutId = R.layout.empty_list_element_blank,
    initialLoadingLayoutId = R.layout.shimmer_item_friends_and_followings,
    customItemLayoutId = R.layout.group_info_member_item_extended) {

    override fun createCustomViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2<Friend, Void> {
        return GroupMemberViewHolder(view, onViewClick)
    }
}
