/*
 * Renders a join-request row with avatar, name and approve and cancel buttons, and reports taps to
 * the list callback: code 1 for approve, 2 for cancel and 0 for the row. A button tap swaps both
 * buttons for a progress bar at once. Only the next bind puts them back.
 */
package app.groupmembers

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageDisplayer
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R

class RequestViewHolder(
    val root: View,
    onClick: (MemberListItem, Int) -> Unit
) : BaseEndlessListViewHolder<MemberListItem>(root, onClick) {
    /**
     * Null until the first bind, so button taps before then still show the progress bar but report
     * nothing.
     */
    var element: MemberListItem? = null
        private set
    private val memberName by lazy { root.findViewById<TextView>(R.id.group_info_member_name) }
    private val memberAvatar by lazy { root.findViewById<ImageView>(R.id.group_info_member_avatar) }

    private val approveLayout by lazy { root.findViewById<RelativeLayout>(R.id.approveLayout) }
    private val addFriendLayout by lazy { root.findViewById<RelativeLayout>(R.id.addFriendLayout) }

    private val approveButton by lazy { root.findViewById<TextView>(R.id.btn_accept) }
    private val cancelButton by lazy { root.findViewById<TextView>(R.id.btn_cancel) }
    private val progressBar by lazy { root.findViewById<ProgressBar>(R.id.progressBar) }

    init {
        approveButton.setOnClickListener {
            // Both buttons are hidden before the callback runs, so neither can be tapped again
            // until the next bind.
            updateVisibility(true)

            element?.let { onClick.invoke(it, 1) }
        }

        cancelButton.setOnClickListener {
            updateVisibility(true)

            element?.let { onClick.invoke(it, 2) }
        }

        root.setOnClickListener {
            element?.let { onClick.invoke(it, 0) }
        }
    }

    override fun bind(element: MemberListItem) {
        super.bind(element)

        this.element = element

        // Other item types only update element.
        if (element is MemberListItem.MembershipRequestItem) {
            val request = element.membershipRequest
            val user = request.user

            ImageDisplayer.clearImage(memberAvatar)
            ImageDisplayer.loadImage(
                user.avatar,
                memberAvatar,
                user.id.toLong(),
                150f,
                ImageDisplayer.AvatarPlaceholder.POST
            )

            // Clears a progress bar left from an earlier tap, since the holder is reused across
            // items.
            updateVisibility(false)

            // Shares view ids with friend rows; request rows show only the approve area.
            approveLayout.visibility = View.VISIBLE
            addFriendLayout.visibility = View.GONE
            memberName.text = user.displayName
        }
    }

    // Swaps the approve and cancel buttons for the progress bar while a request is running.
    private fun updateVisibility(show: Boolean) {
        if (show) {
            progressBar.visibility = View.VISIBLE
            // INVISIBLE keeps the buttons' space reserved while the bar shows.
            approveButton.visibility = View.INVISIBLE
            cancelButton.visibility = View.INVISIBLE
        } else {
            progressBar.visibility = View.GONE
            approveButton.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
        }
    }
}
