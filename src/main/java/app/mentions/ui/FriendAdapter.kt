/*
 * Binds a Friend into the shared mention row by showing its display name and loading its avatar,
 * and reports taps on the row back to the onClick callback.
 */
package app.mentions.ui

import android.view.View
import app.image.ImageDisplayer
import app.ui.resources.ViewIds
import ui.widget.onClick
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView

class FriendAdapter(val onClick: (Friend) -> Unit) : MentionAdapter<Friend>() {
    override fun bind(itemView: View, nameDisplayable: Friend, position: Int) {
        itemView.findViewById<DTextView>(ViewIds.userName).text = nameDisplayable.displayName
        // The row layout is shared with HashtagAdapter, which hides the avatar view, so friend
        // rows always set it visible.
        itemView.findViewById<DImageView>(ViewIds.avatar).visibility = View.VISIBLE
        ImageDisplayer.loadImage(nameDisplayable.avatar, itemView.findViewById<DImageView>(ViewIds.avatar), nameDisplayable.id.toLong(), 150f)

        // The tapped row passes its own bound friend to onClick.
        itemView.onClick { onClick.invoke(nameDisplayable) }
    }
}
