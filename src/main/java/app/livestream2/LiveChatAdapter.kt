/*
 * Shows chat messages in an endless list, either as bubbles or as plain rows, chosen once at
 * construction. The list is replaced whole by each addMessage call. When there are no messages, an
 * empty row is shown instead. Its text depends on roomOpen and beFirstToChat, and setting either
 * flag rebinds every row. In bubble style the count only includes a replaced list, and the empty
 * row's text is hidden.
 */
package app.livestream2

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import app.chat2.ChatMessage
import app.list.EndlessListAdapter
import app.paging.ListState
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R

/**
 * The bubble flag picks the message row layout here and also sets bubbleStyle, so the two cannot
 * differ.
 */
class LiveChatAdapter(bubble: Boolean, private val typeface: Typeface, private val typefaceBold: Typeface) : EndlessListAdapter<ChatMessage>(
        emptyLayout = Pair(R.layout.list_live_chat_empty, EmptyChatViewHolder::class),
        customLayouts = listOf(Pair(if (bubble) R.layout.item_chatmessage_bubble else R.layout.item_chatmessage, ChatMessageViewHolder::class))
) {
    private var bubbleStyle: Boolean = bubble
    private var roomOpen: Boolean = false
    private var beFirstToChat: Boolean = false

    /**
     * The empty row's text depends on this flag, so every row is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setRoomOpen(roomOpen: Boolean) {
        this.roomOpen = roomOpen
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setBeFirstToChat(beFirstToChat: Boolean) {
        this.beFirstToChat = beFirstToChat
        notifyDataSetChanged()
    }

    /** The signed-in user the chat is shown to. */
    var currentUser: Account? = null
        private set

    fun setCurrentUser(user: Account?) {
        currentUser = user
    }

    /** Shows the messages the chat holds now; each list the view model posts replaces the last. */
    fun addMessage(messages: ListState<ChatMessage>) {
        sourceList = messages
    }

    /**
     * In bubble style, an empty replaced list gives a count of 1, for the empty row. Any other
     * list state gives 0.
     */
    override fun getItemCount(): Int {
        if (!bubbleStyle) {
            return super.getItemCount()
        }

        val filteredList = filteredList
        return when (filteredList) {
            is ListState.Replaced -> if (filteredList.items.isEmpty()) 1 else filteredList.items.size
            else -> 0
        }
    }

    /**
     * Empty-row text is chosen in order: a closed room shows "nothing here"; an open room with
     * beFirstToChat shows "be the first to chat"; otherwise it shows "available soon". Message
     * rows get their style before the base class binds them.
     */
    override fun onBindViewHolder(holder: BaseEndlessListViewHolder<*>, position: Int) {
        when(holder) {
            is EmptyChatViewHolder<*>-> {
                holder.message.visibility = if (bubbleStyle) View.GONE else View.VISIBLE
                if (!roomOpen) {
                    holder.message.text = holder.rootView.context.getString(R.string.nothing_here)
                } else if (beFirstToChat) {
                    holder.message.text = holder.rootView.context.getString(R.string.be_the_first_to_chat)
                } else {
                    holder.message.text = holder.rootView.context.getString(R.string.chat_room_available_soon)
                }
            }

            is ChatMessageViewHolder -> {
                holder.highlighted = bubbleStyle
                holder.messageTypeface = typeface
                holder.usernameTypeface = typefaceBold
            }
        }

        super.onBindViewHolder(holder, position)
    }
}
