/*
 * Shows one conversation row: a party avatar with member count or a single avatar, the last
 * message with an author prefix, the participants, an unread marker and a relative timestamp. The
 * base class calls bindCustomView, which casts and hands off to bindConversation. That method
 * stores the bound conversation for the row click handler and fills the lazily looked-up views.
 */
package app.conversation

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.identity.Identifiable
import app.image.ImageDisplayer
import ui.widget.onClick as setOnClick
import org.joda.time.DateTime
import org.joda.time.Duration
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem
import ui.style.contextComponent

class ConversationListViewHolder(rootView: View, private val viewClick: (Conversation, Int) -> Unit) : BaseEndlessListViewHolder2<Identifiable, Any>(rootView) {

    /**
     * Compared with the last message's author id, so set it before binding for the viewer's own
     * party messages to get the "You:" prefix.
     */
    var currentUserId = ""

    val avatarView by lazy { itemView.findViewById<ImageView>(R.id.avatar_single) }
    val partyAvatarView by lazy { itemView.findViewById<View>(R.id.avatar_party) }
    val partyCountView by lazy { itemView.findViewById<TextView>(R.id.party_count) }
    val participantsView by lazy { itemView.findViewById<TextView>(R.id.participants) }
    val lastMessageView by lazy { itemView.findViewById<TextView>(R.id.last_message) }
    val newMessagesView by lazy { itemView.findViewById<View>(R.id.new_messages) }
    val timestampView by lazy { itemView.findViewById<TextView>(R.id.fm_conv_timestamp) }

    /**
     * Written only by bindConversation; the click handler reads it, so an unbound row or a null
     * conversation makes clicks do nothing.
     */
    var currentConversation: Conversation? = null
        private set

    init {
        rootView.setOnClick {
            // Only fires once a conversation is bound, and always passes 1 as the second argument.
            currentConversation?.let { viewClick(it, 1) }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindConversation(element: ConversationListItem, data: Void?) {

        // Throws ClassCastException for any item that is not a ConversationItem; a null
        // conversation skips the whole apply block and leaves the views as they were.
        currentConversation = (element as ConversationListItem.ConversationItem).conversation?.apply {

            if (isParty) {
                partyAvatarView.visibility = View.VISIBLE
                avatarView.visibility = View.GONE
                // The count comes from memberships, so three memberships show "+3".
                partyCountView.text = "+${memberships.size}"
            } else if (others.isNotEmpty()) {
                partyAvatarView.visibility = View.GONE
                avatarView.visibility = View.VISIBLE

                // This local reads the single other property and shadows the others list checked
                // above.
                val others = other
                val member = others.user
                val avatar = member.avatar
                ImageDisplayer.loadImage(avatar, avatarView, member.id.toLong(), 200f)
            } else {
                partyAvatarView.visibility = View.GONE
                avatarView.visibility = View.VISIBLE
                avatarView.setImageDrawable(avatarView.context.contextComponent().getDrawable("avatar_placeholder_post"))
            }


            // A null last message leaves this empty, and no author prefix is added below.
            var lastMessageText = lastMessage?.content ?: ""

            // Author match comes first, so the viewer's own message reads "You: hi" instead of
            // "Name: hi".
            if (isParty && lastMessage?.author?.id == currentUserId) {
                lastMessageText = "You: $lastMessageText"
            } else if (isParty && lastMessage != null) {
                lastMessageText = "${lastMessage?.author?.displayName}: $lastMessageText"

            }

            lastMessageView.text = lastMessageText

            participantsView.text = othersText
            newMessagesView.visibility = if (!hasNewMessages()) View.INVISIBLE else View.VISIBLE

            // With no sentAt the timestamp view is not touched.
            lastMessage?.sentAt?.let {
                timestampView.text = formatTimestamp(it)
            }
        }
    }

    override fun bindCustomView(item: Identifiable, extraData: Any?) {
        bindConversation(item as ConversationListItem, extraData as Void?)
    }

    /**
     * Whole-unit Joda durations: 90 seconds gives "1 min", 60 to 119 minutes give "1 hour", 125
     * minutes give "2 hours". A future date gives a negative duration and "now". From 24 hours on,
     * a different year shows day, month and year, otherwise day and month. An empty string comes
     * back when no branch matches.
     */
    fun formatTimestamp(date: DateTime): String {
        val duration = Duration(date, DateTime.now())
        if (duration.standardMinutes < 1) {
            return "now"
        } else if (duration.standardMinutes == 1L) {
            return "1 min"
        } else if (duration.standardMinutes < 60) {
            return "${duration.standardMinutes} mins"
        } else if (duration.standardHours == 1L) {
            return "1 hour"
        } else if (duration.standardHours < 24) {
            return "${duration.standardHours} hours"
        } else if (date.year != DateTime.now().year) {
            return date.toString("d MMM YYYY")
        } else if (date.dayOfYear() != DateTime.now().dayOfYear()) {
            return date.toString("d MMM")
        }
        return ""
    }

    companion object
}
