/*
 * Owns the member selection list for a new conversation and passes that same ArrayList to every
 * FriendViewHolder, so row clicks and removeFriend change one shared list. getSelectedFriends
 * returns the live list, not a copy.
 */
package app.conversation

import android.annotation.SuppressLint
import android.view.View
import app.identity.Identifiable
import app.list.CustomEndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

class NewConversationAdapter(
        private val onFriendClick: (Friend, Int) -> Unit)
    : CustomEndlessListAdapter<Friend, Void>(emptyListLayoutId = R.layout.empty_list_generic,
                               initialLoadingLayoutId = R.layout.empty_list_element_blank,
                               customItemLayoutId = R.layout.item_new_conversation_member) {


    private val selectedFriends = ArrayList<Friend>()

    /**
     * Ids converted to Long, in the order friends were selected.
     */
    fun getSelectedIds(): List<Long> = selectedFriends.map { it.id.toLong() }

    fun getSelectedFriends(): ArrayList<Friend> {
        return selectedFriends
    }

    override fun createCustomViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2<Friend, Void> {
        return FriendViewHolder(view, onFriendClick, selectedFriends)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeFriend(friend: Friend) {
        selectedFriends.firstOrNull { it.id == friend.id }?.let {
            selectedFriends.remove(it)
        }
        // Refreshes every row so each holder redraws its icon from the changed list.
        notifyDataSetChanged()
    }

}
