/*
 * Shows ConversationListItem entries, using the conversation layout for ConversationItem and the
 * request layout for any other subtype. The returned layout id is used both to inflate the row and
 * to choose its holder class, so getCustomLayout and createCustomViewHolder must use the same ids.
 * The footer follows footerVisible. filterText is pushed into each ConversationListViewHolder
 * before binding.
 */
package app.conversation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.identity.Identifiable
import app.list.CustomEndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem

class ConversationListAdapter(
        private val onConversationClick: (Conversation, Int) -> Unit,
        private val onRequestClick: (Friend, Int) -> Unit)
    : CustomEndlessListAdapter<ConversationListItem, Void>(
                               emptyListLayoutId = R.layout.empty_list_element_blank,
                               initialLoadingLayoutId = R.layout.shimmer_conversation,
                               footerLayoutId = R.layout.item_conversations_list_footer,
                               customItemLayoutId = R.layout.item_fm_conversation) {

    /**
     * Read by isFooterEnabled each time the base class asks, so the footer follows this flag.
     */
    var footerVisible = false
    var filterText = ""
    override fun isFooterEnabled() = footerVisible

    override fun createCustomViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2<ConversationListItem, Void> {
        // viewType is the layout id, so only the request layout gets a FriendRequestViewHolder.
        return if (viewType == R.layout.item_conversation_request) {
            FriendRequestViewHolder(view, onRequestClick)
        } else {
            ConversationListViewHolder(view, onConversationClick)
        }
    }

    override fun getCustomLayout(position: Int): Int {
        // An empty list falls back to the base layout instead of casting a missing item.
        if (sourceItems.isEmpty()) {
            return super.getCustomLayout(position)
        }

        return when (getItemAt(position) as ConversationListItem) {
            is ConversationListItem.ConversationItem -> R.layout.item_fm_conversation
            else -> R.layout.item_conversation_request
        }
    }

    override fun inflateCustomItemLayout(context: Context,
                                         viewType: Int,
                                         parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(viewType, null)
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2<ConversationListItem,
            Void>,
                                  position: Int) {

        if (holder is ConversationListViewHolder) {
            // Set before super so the holder already carries the value when the base class binds
            // the item.
            holder.currentUserId = filterText
        }
        super.onBindViewHolder(holder, position)
    }
}
