/*
 * Shows a member directory in a RecyclerView, with a header row at position 0 and member rows
 * after it. getItemViewType picks the row kind from the position alone, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder binds a row only when the item's subtype
 * matches the holder's kind. Member rows build a fresh avatar view model on each bind and attach
 * it to the lifecycle owner. Avatar and row taps go to the profile callback, and message-button
 * taps go to the message callback. ListAdapter applies list updates by diffing with
 * MemberItemDiffCallback.
 */
package app.members.directory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarWidgetListener
import app.avatar.AvatarWidgetViewModel
import app.author.getBadgeIconUrl
import ui.widget.onClick
import app.image.ImageDisplayer
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.widgets.avatar.AvatarWidget
import ui.widget.setGone

/**
 * The owner and both callbacks are passed unchanged to every MemberViewHolder, and each callback
 * receives the whole bound item.
 */
class MemberDirectoryAdapter(
    private val owner: LifecycleOwner,
    private val onProfileClicked: (MemberDirectoryItem) -> Unit,
    private val onMessageClicked: (MemberDirectoryItem) -> Unit
) : ListAdapter<MemberDirectoryItem, RecyclerView.ViewHolder>(MemberDirectoryItem.MemberItemDiffCallback) {

    companion object {
        /**
         * These constants must agree with getItemViewType and onCreateViewHolder: 0 inflates the
         * header layout and 1 inflates the member layout.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_MEMBER = 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder kind comes from the position and the item kind comes from the list, so the
        // two can differ, for example a Member at position 0 paired with a HeaderViewHolder. In
        // that case neither branch binds and the row keeps its previous content.
        when (val item = getItem(position)) {
            is MemberDirectoryItem.Member -> {
                if (holder is MemberViewHolder) {
                    holder.bind(item)
                }
            }
            is MemberDirectoryItem.Header -> {
                if (holder is HeaderViewHolder) {
                    holder.bind(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // getItemViewType only returns the two constants, so the exception branch is reached only
        // by some other value.
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.item_member_directory_header, parent, false)
                HeaderViewHolder(view)
            }
            VIEW_TYPE_MEMBER -> {
                val view = inflater.inflate(R.layout.item_member_directory, parent, false)
                MemberViewHolder(view, owner, onProfileClicked, onMessageClicked)
            }
            else -> throw IllegalStateException("Not supported view type")
        }
    }

    // The first row is always treated as the header.
    override fun getItemViewType(position: Int): Int {
        // Position 0 gives 0, the header type. Positions 1, 2, 3 and onward give 1, the member
        // type.
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_MEMBER
    }

    class HeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * The lazy lookup runs findViewById once per holder, on the first bind, and reuses the
         * view after that.
         */
        private val label by lazy { itemView.findViewById<TextView>(R.id.label) }

        fun bind(item: MemberDirectoryItem.Header) {
            label.text = item.message
        }
    }

    class MemberViewHolder(
        private val root: View,
        private val owner: LifecycleOwner,
        private val onProfileClicked: (MemberDirectoryItem) -> Unit,
        private val onMessageClicked: (MemberDirectoryItem) -> Unit
    ) : RecyclerView.ViewHolder(root) {

        /**
         * Each lookup runs once, when the view is first used in bind, and the result is reused on
         * every later bind of this holder.
         */
        private val memberName by lazy { root.findViewById<TextView>(R.id.member_name) }
        private val memberTitle by lazy { root.findViewById<TextView>(R.id.member_title) }
        private val avatarWidget by lazy { root.findViewById<AvatarWidget>(R.id.member_avatar) }
        private val messageButton by lazy { root.findViewById<View>(R.id.btnMessage) }

        fun bind(item: MemberDirectoryItem.Member) {
            // This takes only the first badge of the friend. If the badge list is empty it is
            // null, and both badge and badgeImage below are then passed as null.
            val member = item.friend.badges.getOrNull(0)
            // A new view model is created on every bind, and its click listener captures the item
            // of this bind. A recycled holder therefore reports the member it currently shows.
            val avatarWidgetVm = AvatarWidgetViewModel(object : AvatarWidgetListener {
                override fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel) {
                    onProfileClicked(item)
                }
            })
            val avatarWidget = avatarWidget
            // The view model is bound to the owner before setUser is called, so the user data is
            // set on a model the widget is already bound to.
            avatarWidget.bind(owner, avatarWidgetVm)
            avatarWidget.badgeImageSize = 16
            avatarWidget.badgePadding = 4
            avatarWidget.verifiedMarkSize = 28
            avatarWidgetVm.setUser(
                userId = item.friend.id,
                url = ImageDisplayer.getBaseUrlForHeight(item.friend.avatar, 200F),
                badge = if (member != null) member.name else null,
                badgeImage = if (member != null) member.getBadgeIconUrl() else null,
                verified = item.friend.verified,
                placeHolderId = ImageDisplayer.AvatarPlaceholder.POST
            )

            memberName.text = item.title
            memberTitle.text = item.subtitle
            // The message button is hidden for every relationship except FRIEND.
            messageButton.setGone(item.friend.relationship != Relationship.FRIEND)
            // Both click handlers are set again on each bind with the current item, so a tap
            // always refers to the row's present member.
            messageButton.onClick { onMessageClicked(item) }
            root.onClick { onProfileClicked(item) }
        }
    }
}
