/*
 * Binds a hashtag search result into the shared mention row, showing only its text with no avatar,
 * and reports taps back to the onClick callback.
 */
package app.mentions.ui

import android.view.View
import app.ui.resources.ViewIds
import ui.widget.onClick
import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView

class HashtagAdapter(val onClick: (HashtagSearchItem) -> Unit) : MentionAdapter<HashtagSearchItem>() {
    override fun bind(itemView: View, nameDisplayable: HashtagSearchItem, position: Int) {
        val userName = itemView.findViewById<DTextView>(ViewIds.userName)
        // The safe call skips setting the text when the row has no view with this id.
        userName?.text = nameDisplayable.text

        // GONE rather than INVISIBLE, so the hidden avatar takes up no space in the row.
        itemView.findViewById<DImageView>(ViewIds.avatar).visibility = View.GONE

        itemView.onClick { onClick.invoke(nameDisplayable) }
    }
}
