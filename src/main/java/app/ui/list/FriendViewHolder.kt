/*
 * Renders a Friend as a name label and avatar image, and passes taps on the whole row to
 * viewClick. bindCustomView forwards to bind, which keeps the FriendItem that the click listener
 * reads, so a tap before the first FriendItem is bound does nothing.
 */
package app.ui.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.identity.Identifiable
import app.image.ImageDisplayer
import ui.widget.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.dadaf.R

class FriendViewHolder(
        val rootView: View,
        val viewClick: (Friend) -> Unit) : BaseEndlessListViewHolder2<Identifiable, Any>(rootView) {

    private var friendItem: ListItem.FriendItem? = null

    private val label by lazy { rootView.findViewById<TextView>(R.id.label) }
    private val image by lazy { rootView.findViewById<ImageView>(R.id.image) }

    init {
        rootView.onClick {
            friendItem?.let { viewClick(it.friend) }
        }
    }

    /**
     * Elements that are not a FriendItem are ignored, so the previous friend and its views stay in
     * place.
     */
    fun bind(element: ListItem, nothing: Nothing?) {
        if (element is ListItem.FriendItem) {
            this.friendItem = element
            label.text = element.friend.displayName
            ImageDisplayer.clearImage(image)
            ImageDisplayer.loadImage(element.friend.avatar, image, element.friend.id.toLong(), 100f)
        }
    }

    override fun bindCustomView(item: Identifiable, obj: Any?) {
        // obj must be null, because a non-null value fails the Nothing? cast with a
        // ClassCastException, as does an item that is not a ListItem.
        bind(item as ListItem, obj as Nothing?)
    }
}
