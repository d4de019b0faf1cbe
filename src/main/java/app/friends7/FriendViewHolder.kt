/*
 * Binds one Friend row in an endless list: the name, the avatar, and a status area whose contents
 * depend on the relationship and the fmEnabled flag. Binding stores the item in friend, and the
 * click listeners set up in init read it later, so clicks before the first bind do nothing. A tap
 * on the row reports VIEW_TYPE_NORMAL. A tap on the buttons area reports
 * VIEW_TYPE_SEND_FRIEND_REQUEST only for outgoing requests, then shows the spinner until the next
 * bind resets the views.
 */
package app.friends7

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.identity.Identifiable
import app.image.ImageDisplayer
import ui.widget.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.Relationship

/**
 * onClick receives the bound friend and one of the companion view-type constants.
 */
class FriendViewHolder(private val root: View, val fmEnabled: Boolean, onClick: (friend: Friend, viewType: Int) -> Unit) : BaseEndlessListViewHolder2<Friend, Void>(root) {

    companion object {
        // Click kinds passed to onClick
        const val VIEW_TYPE_NORMAL = 3
        const val VIEW_TYPE_SEND_FRIEND_REQUEST = 2
    }

    /**
     * Each view is looked up lazily on first access, so findViewById runs once per holder rather
     * than on every bind.
     */
    private val name: TextView by lazy { root.findViewById<TextView>(R.id.name) }
    private val avatar: ImageView by lazy { root.findViewById<ImageView>(R.id.avatar) }
    private val buttonsLayout: RelativeLayout by lazy { root.findViewById<RelativeLayout>(R.id.buttons_layout) }
    private val addFriend: TextView by lazy { root.findViewById<TextView>(R.id.add_friend) }
    private val requestSent: TextView by lazy { root.findViewById<TextView>(R.id.request_sent) }
    private val progressBar: ProgressBar by lazy { root.findViewById<ProgressBar>(R.id.progress_bar) }

    init {
        root.onClick {
            // Copies the mutable property to a local so the null check smart-casts it.
            val friend = friend
            if (friend != null) onClick(friend, VIEW_TYPE_NORMAL)
        }
        buttonsLayout.onClick {
            val friend = friend
            if (friend != null) {
                when (friend.relationship) {
                    Relationship.OUTGOING_FRIEND_REQUEST -> {
                        onClick(friend, VIEW_TYPE_SEND_FRIEND_REQUEST)
                        // The spinner appears after the callback returns and is not tied to the
                        // callback's outcome.
                        showProgress()
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Null until the first bind; each later bind replaces it.
     */
    var friend: Friend? = null

    override fun bindCustomView(item: Friend, payload: Void?) = bindFriend(item, payload)

    private fun bindFriend(element: Friend, v: Void?) {
        friend = element

        name.text = element.displayName

        // Clears before loading so the view does not keep the previous friend's avatar.
        ImageDisplayer.clearImage(avatar)
        ImageDisplayer.loadImage(element.avatar, avatar, element.id.toLong(), 500f, ImageDisplayer.AvatarPlaceholder.POST)

        // With fmEnabled false, every status view is hidden whatever the relationship.
        if (!fmEnabled) {
            progressBar.visibility = View.GONE
            requestSent.visibility = View.GONE
            addFriend.visibility = View.GONE
        } else {
            when (element.relationship) {
                Relationship.NO_RELATION -> {
                    progressBar.visibility = View.GONE
                    requestSent.visibility = View.GONE
                    addFriend.visibility = View.GONE
                }
                Relationship.INCOMING_FRIEND_REQUEST -> {
                    requestSent.setText(R.string.user_friend_request_incoming)
                    // INVISIBLE rather than GONE keeps the hidden views' space, so the label and
                    // the spinner from showProgress can swap without the layout shifting.
                    progressBar.visibility = View.INVISIBLE
                    addFriend.visibility = View.INVISIBLE
                    requestSent.visibility = View.VISIBLE
                }
                Relationship.OUTGOING_FRIEND_REQUEST -> {
                    requestSent.setText(R.string.user_friend_requested)
                    progressBar.visibility = View.INVISIBLE
                    addFriend.visibility = View.INVISIBLE
                    requestSent.visibility = View.VISIBLE
                }
                else -> {
                    progressBar.visibility = View.GONE
                    requestSent.visibility = View.GONE
                    addFriend.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Swaps the request label for the spinner; it stays until the next bind sets the visibilities
     * again.
     */
    private fun showProgress() {
        requestSent.visibility = View.INVISIBLE
        addFriend.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }
}
