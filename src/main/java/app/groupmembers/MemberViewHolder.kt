/*
 * Renders a group member row with avatar, badged name and a friend-request status area, and
 * reports taps to the list callback with an action code. bind stores the item and, for FriendItem
 * rows, fills the views and keeps the friend in participant. The click handlers set up in init
 * read both element and participant, and only bind fills those in.
 */
package app.groupmembers

import android.view.View
import app.author.BadgeTextUtils
import xf.ViewClickBinder
import app.image.ImageDisplayer
import ui.style.viewComponent
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.Relationship

class MemberViewHolder (val root: android.view.View, onClick: (MemberListItem, Int) -> Unit) : BaseEndlessListViewHolder<MemberListItem>(root, onClick) {
    /**
     * Null until the first bind, so a row tap before then reports nothing.
     */
    var element: MemberListItem? = null
        private set
    private val memberName by lazy { root.findViewById<android.widget.TextView>(R.id.group_info_member_name) }
    private val memberAvatar by lazy { root.findViewById<android.widget.ImageView>(R.id.group_info_member_avatar) }

    private val approveLayout by lazy { root.findViewById<android.widget.RelativeLayout>(R.id.approveLayout) }
    private val addFriendLayout by lazy { root.findViewById<android.widget.RelativeLayout>(R.id.addFriendLayout) }

    private val addFriendIcon by lazy { root.findViewById<android.widget.ImageView>(R.id.add_friend_icon) }
    private val addFriendText by lazy { root.findViewById<android.widget.TextView>(R.id.add_friend_text) }
    private val addFriendProgressBar by lazy { root.findViewById<android.widget.ProgressBar>(R.id.friendProgressBar) }

    lateinit var participant: Friend

    /**
     * When false, bind hides the status area for every friend.
     */
    var loaded = true

    init {
        // Only an outgoing request reacts: the progress bar replaces the icon and text, and the
        // item goes to the callback with code 4. Every other relationship does nothing.
        ViewClickBinder.bindClick(addFriendText) {
            when (participant.relationship) {
                Relationship.INCOMING_FRIEND_REQUEST -> {
                }
                Relationship.OUTGOING_FRIEND_REQUEST -> {
                    updateFriendState(true)
                    element?.let { onClick.invoke(it, 4) }
                }
                else -> {
                }
            }
        }

        root.setOnClickListener {
            element?.let { onClick.invoke(it, 0) }
        }
    }

    // Swaps the add-friend icon and text for the progress bar while a request is running.
    private fun updateFriendState(show: Boolean) {
        if (show) {
            addFriendProgressBar.visibility = View.VISIBLE
            // INVISIBLE keeps the icon and text space reserved while the bar shows.
            addFriendIcon.visibility = View.INVISIBLE
            addFriendText.visibility = View.INVISIBLE
        } else {
            addFriendProgressBar.visibility = View.GONE
            addFriendIcon.visibility = View.VISIBLE
            addFriendText.visibility = View.VISIBLE
        }
    }

    override fun bind(element: MemberListItem) {
        super.bind(element)

        this.element = element

        // Other item types only update element.
        if (element is MemberListItem.FriendItem) {
            val friend = element.friend

            // Cleared first so a reused row does not show the previous avatar while the new one
            // loads.
            ImageDisplayer.clearImage(memberAvatar)
            ImageDisplayer.loadImage(
                friend.avatar,
                memberAvatar,
                friend.id.toLong(),
                150f,
                ImageDisplayer.AvatarPlaceholder.POST
            )

            // Resets a progress bar left over from a tap on this holder's earlier item.
            updateFriendState(false)

            memberName.text = friend.displayName
            BadgeTextUtils.appendBadges(
                memberName,
                friend.badges,
                10f,
                4f
            )
            // Request rows use the same view ids; friend rows hide the approve area and show the
            // status area.
            approveLayout.visibility = View.GONE
            addFriendLayout.visibility = View.VISIBLE
            participant = friend

            // For example, a FRIEND or SELF relationship, acceptsFriendsRequests false, or loaded
            // false each hide the status area. NO_RELATION with both flags true shows it with an
            // empty label.
            if (loaded && participant.acceptsFriendsRequests && participant.relationship != Relationship.FRIEND && participant.relationship != Relationship.SELF) {
                when (participant.relationship) {
                    Relationship.INCOMING_FRIEND_REQUEST -> {
                        // updateFriendState(false) makes the icon visible, so hiding the icon must
                        // come after it.
                        updateFriendState(false)
                        addFriendIcon.visibility = View.GONE
                        addFriendText.setText(R.string.user_friend_request_incoming)
                        addFriendText.setTextColor(root.viewComponent().color("post_text"))
                    }
                    Relationship.OUTGOING_FRIEND_REQUEST -> {
                        updateFriendState(false)
                        addFriendIcon.visibility = View.GONE
                        addFriendText.setText(R.string.user_friend_requested)
                        addFriendText.setTextColor(root.viewComponent().color("post_text"))
                    }
                    else -> {
                        updateFriendState(false)
                        addFriendIcon.visibility = View.GONE
                        addFriendText.text = ""
                        addFriendText.setTextColor(root.viewComponent().color("post_text"))
                    }
                }
            } else {
                addFriendLayout.visibility = View.GONE
            }
        }
    }
}
