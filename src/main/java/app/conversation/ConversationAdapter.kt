/*
 * Picks a "self" or "other" message layout by comparing each message's author id with
 * loggedInUserId. It builds MessageViewHolder instances with three predicate references that look
 * at a message's neighbour in sourceItems to decide whether it shows a timestamp, padding and an
 * avatar. paddingEnabled is copied into a holder only when that holder is created.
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
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage

class ConversationAdapter(private val onMessageClick: (ConversationMessage, Int) -> Unit,
                          private val loggedInUserId: String)
    : CustomEndlessListAdapter<ConversationMessage, Void>(
                               emptyListLayoutId = R.layout.empty_list_element_blank,
                               initialLoadingLayoutId = R.layout.shimmer_item_friends_and_followings,
                               customItemLayoutId = R.layout.item_chatmessage_self) {

    var paddingEnabled: Boolean = false

    override fun createCustomViewHolder(view: View, viewType: Int):
            BaseEndlessListViewHolder2<ConversationMessage, Void> {
        // The predicates are passed as function references, so they read sourceItems at bind time
        // rather than when the holder is created.
        val viewHolder = MessageViewHolder(view, onMessageClick, ::shouldHaveTimestamp, ::shouldDisplayPadding,
                ::shouldDisplayAvatar)
        // Read only here, so changing paddingEnabled later affects only holders created after the
        // change.
        viewHolder.showSenderName = paddingEnabled
        return viewHolder
    }

    override fun inflateCustomItemLayout(context: Context,
                                         viewType: Int,
                                         parent: ViewGroup): View {
        // viewType is the layout id from getCustomLayout; inflating with a null root drops the
        // layout's root layout parameters.
        return LayoutInflater.from(context).inflate(viewType, null)
    }

    override fun getCustomLayout(position: Int): Int {
        // get message from position
        if (sourceItems.isEmpty()) {
            // With no items, the base class chooses the layout, such as the empty or loading row.
            return super.getCustomLayout(position)
        }

        val content = getItemAt(position) as ConversationMessage
        if (content.author.id == loggedInUserId) {
            return R.layout.item_chatmessage_self
        } else {
            return R.layout.item_chatmessage_other
        }
    }

    /**
     * True for the last message of a run by one author: for authors A, A, B it gives false, true,
     * true.
     */
    private fun shouldDisplayAvatar(item: ConversationMessage): Boolean {
        val index = sourceItems.indexOf(item)
        if (index >= sourceItems.size - 1)
            return true
        if (sourceItems.size == 1)
            return true
        val nextItem = sourceItems[index + 1] as ConversationMessage
        return nextItem.author.id != item.author.id
    }

    /**
     * True only where the next message has another author; for A, A, B it gives false, true,
     * false.
     */
    private fun shouldDisplayPadding(item: ConversationMessage): Boolean {
        val index = sourceItems.indexOf(item)
        if (index == sourceItems.size - 1)
            return false // not followed
        val nextItem = sourceItems[index + 1] as ConversationMessage
        return item.author.id != nextItem.author.id
    }

    /**
     * First and last items always get a timestamp; others get one when the next message's day of
     * year differs, for example 10 March followed by 11 March.
     */
    private fun shouldHaveTimestamp(item: ConversationMessage): Boolean {
        val index = sourceItems.indexOf(item)
        if (index == 0)
            return true // first item
        if (index == sourceItems.size - 1)
            return true // last item
        val nextItem = sourceItems[index + 1] as ConversationMessage
        return item.sentAt.dayOfYear != nextItem.sentAt.dayOfYear
    }

    override fun isLoadingEnabled() = false
}
