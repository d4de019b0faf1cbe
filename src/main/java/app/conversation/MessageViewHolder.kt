/*
 * Binds one chat message row: author avatar, optional sender name, linkified text, a relative
 * timestamp and a divider. Whether the avatar, timestamp and divider show is decided per message
 * by three predicates passed in, so grouping of neighbouring messages is worked out by the caller.
 * Clicks report the bound message with type 1 for the row and type 4 for the avatar, the latter
 * only when shouldShowSender agrees.
 */
package app.conversation

import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageDisplayer
import ui.widget.onClick
import org.joda.time.DateTime
import org.joda.time.Duration
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage

class MessageViewHolder(private val rootView:View, val viewClick: (ConversationMessage, Int) -> Unit, private val shouldDisplayTimestamp: (ConversationMessage) -> Boolean, private val shouldDisplayPadding:(ConversationMessage) -> Boolean, private val shouldDisplayAvatar:(ConversationMessage) -> Boolean):BaseEndlessListViewHolder2<ConversationMessage, Void>(rootView) {
    /**
     * A layout may lack the avatar or sender view, which then stays null, and every use below goes
     * through ?.
     */
    private val avatarView: ImageView? by lazy { itemView.findViewById(R.id.avatar) as ImageView? }
    private val senderView: TextView? by lazy { itemView.findViewById(R.id.sender) as TextView? }
    private val contentView: TextView by lazy { itemView.findViewById(R.id.content) as TextView }
    private val timestampView: TextView by lazy { itemView.findViewById(R.id.timestamp) as TextView }
    private val dividerView: View by lazy { itemView.findViewById(R.id.divider) }
    var boundMessage: ConversationMessage? = null
    /**
     * Read only during bindCustomView and in shouldShowSender, so a change shows from the next
     * bind on.
     */
    var showSenderName:Boolean = false
    init {
        // click type 1: the whole entry was clicked
        rootView.onClick {
            boundMessage?.let { viewClick(it, 1) }
        }
        // click type 4: the sender's avatar was clicked
        avatarView?.onClick{
            boundMessage?.run {
                if(shouldShowSender()){
                    viewClick(this, 4)
                }
            }
        }
    }

    override fun bindCustomView(element: ConversationMessage, source: Void?) {
        boundMessage = element
        avatarView?.let{ ImageDisplayer.loadImage(element.author.avatar, it, element.author.id.toLong(), 300f) }
        // INVISIBLE keeps the avatar's space in the layout while hiding it.
        avatarView?.visibility = if (shouldDisplayAvatar(element)) View.VISIBLE else View.INVISIBLE
        senderView?.visibility = if (shouldDisplayAvatar(element) && showSenderName) View.VISIBLE else View.GONE
        senderView?.text = element.author.displayName
        contentView.text = element.content
        // Links found by Linkify take the content's own text colour.
        contentView.setLinkTextColor(contentView.getCurrentTextColor())
        Linkify.addLinks(contentView, Linkify.ALL)
        timestampView.visibility = if (shouldDisplayTimestamp(element)) View.VISIBLE else View.GONE
        timestampView.text = formatRelativeTime(element.sentAt)
        dividerView.visibility = if (shouldDisplayPadding(element)) View.VISIBLE else View.GONE
    }
    fun shouldShowSender():Boolean{
        // True only when a message is bound, its author's relationship is not SELF, its avatar is
        // shown and sender names are on.
        return boundMessage?.let { (it.author?.relationship != Relationship.SELF) and shouldDisplayAvatar(it) && showSenderName }?:false
    }

    fun formatRelativeTime(date: DateTime): String {
        // The duration runs from sentAt to now, so a sentAt in the future is negative and shows as
        // "now".
        val duration = Duration(date, DateTime.now())
        // standardMinutes and standardHours are truncated, so e.g. 0.7 minutes shows as "now"
        return when {
            duration.standardMinutes < 1 -> "now"
            duration.standardMinutes == 1L -> "1 min ago"
            duration.standardMinutes < 60 -> "${duration.standardMinutes} mins ago"
            duration.standardHours == 1L -> "1 hour ago"
            duration.standardHours < 24 -> "${duration.standardHours} hours ago"
            // From 24 hours on, a date in another year shows day, month and year, and one on
            // another day of this year shows day and month.
            date.year != DateTime.now().year -> date.toString("dd MMM YYYY")
            date.dayOfYear() != DateTime.now().dayOfYear() -> date.toString("dd MMM")
            else -> ""
        }
    }

}
