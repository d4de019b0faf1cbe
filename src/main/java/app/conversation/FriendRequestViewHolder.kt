/*
 * Shows one pending friend request and reports taps through viewClick with a click type. Tapping
 * accept or ignore swaps the buttons for a progress view before the callback runs, and
 * bindCustomView restores the buttons, so a recycled row starts fresh. Taps before the first bind
 * do nothing because boundFriend is still null.
 */
package app.conversation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageDisplayer
import ui.widget.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem

class FriendRequestViewHolder(private val rootView:View,val viewClick: (Friend,Int) -> Unit):BaseEndlessListViewHolder2<ConversationListItem, Void>(rootView) {
    var boundFriend: Friend? = null
    private val avatar: ImageView by lazy { itemView.findViewById(R.id.avatar_single) as ImageView }
    private val participantsView: TextView by lazy { itemView.findViewById(R.id.participants) as TextView }
    /**
     * btnAccept and btnIgnore are first read in init, so their lookups run at construction, and
     * the !! throws there if the layout lacks either id.
     */
    private val btnAccept: View by lazy { itemView.findViewById(R.id.btn_accept)!! }
    private val btnIgnore: View by lazy { itemView.findViewById(R.id.btn_ignore)!! }
    private val buttonsLayout : View by lazy { itemView.findViewById(R.id.buttons_layout)!! }
    private val buttonsProgress : View by lazy { itemView.findViewById(R.id.buttons_progress)!! }

    init {
        // click types: 4 = entry, 2 = accept, 3 = ignore
        rootView.onClick { boundFriend?.let { viewClick(it, 4) } }
        btnAccept.onClick { boundFriend?.let { buttonsLayout.visibility = View.INVISIBLE; buttonsProgress.visibility = View.VISIBLE; viewClick(it, 2) } }
        btnIgnore.onClick { boundFriend?.let { buttonsLayout.visibility = View.INVISIBLE; buttonsProgress.visibility = View.VISIBLE; viewClick(it, 3) } }
    }

    override fun bindCustomView(element: ConversationListItem, source: Void?) {
        // The cast throws for any other ConversationListItem kind, so only RequestItem entries may
        // be routed to this holder.
        val friendRequest = element as ConversationListItem.RequestItem
        boundFriend = friendRequest.friendRequest

        // Undoes the progress state left by an earlier accept or ignore tap on this row.
        buttonsLayout.visibility = View.VISIBLE
        buttonsProgress.visibility = View.GONE

        boundFriend?.let { friend ->
            ImageDisplayer.loadImage(friend.avatar, avatar, friend.id.toLong(), 200f)
            participantsView.text = friend.displayName
        }
    }
}
