/*
 * Binds a friend row and toggles that friend in a selection list shared with the adapter that
 * created it. A click checks the list by id, removes or adds the friend, swaps the icon, and calls
 * onFriendClick with 3 after a removal or 2 after an add. Clicks do nothing until bindCustomView
 * has set friend.
 */
package app.conversation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageDisplayer
import ui.widget.onClick as bind
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

class FriendViewHolder(
        rootView: View,
        private val onFriendClick: (Friend, Int) -> Unit,
        private val selectedFriends: ArrayList<Friend>) : BaseEndlessListViewHolder2<Friend, Void>(rootView) {

    private val avatarView: ImageView by lazy { itemView.findViewById(R.id.avatar) }
    private val nameView: TextView by lazy { itemView.findViewById(R.id.name) }
    private val selectView: ImageView by lazy { itemView.findViewById(R.id.select) }
    /**
     * Null until the first bind; the click handler skips its work while it is null.
     */
    var friend: Friend? = null
        private set

    init {
        itemView.bind { view: View ->
            friend?.let { friend ->
                if (isSelected()) {
                    removeFromSelection()
                    selectView.setImageResource(R.drawable.icon_friend_add)
                    onFriendClick.invoke(friend, 3)
                } else {
                    selectedFriends.add(friend)
                    selectView.setImageResource(R.drawable.ic_baseline_cancel_24px)
                    onFriendClick.invoke(friend, 2)
                }
            }
        }
    }

    override fun bindCustomView(element: Friend, additionalElement: Void?) {
        this.friend = element

        val friendAvatar = element.avatar
        ImageDisplayer.loadImage(friendAvatar, avatarView, element.id.toLong(), 300f)

        nameView.text = element.displayName

        // Recomputed from the shared list on every bind, because a recycled holder may now show a
        // different friend.
        selectView.setImageResource(if (isSelected()) R.drawable.ic_baseline_cancel_24px else R.drawable.icon_friend_add)
    }

    fun isSelected(): Boolean {
        // Matches by id, so another Friend instance with the same id counts as selected.
        return selectedFriends.any { it.id == friend?.id }
    }

    fun removeFromSelection() {
        // Removes only the first entry with a matching id.
        val toBeRemoved = selectedFriends.firstOrNull { it.id == friend?.id }
        toBeRemoved?.let {
            selectedFriends.remove(it)
        }
    }

    companion object
}
