/*
 * Renders a hashtag row with its text and a post count, and passes taps on the row to viewClick
 * with the bound HashtagItem. bind stores the HashtagListItem that the click listener reads, so a
 * tap before any such item is bound does nothing.
 */
package app.ui.list

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.identity.Identifiable
import ui.widget.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.dadaf.R

class HashtagViewHolder(
    val rootView: View,
    val viewClick: (HashtagItem) -> Unit) : BaseEndlessListViewHolder2<Identifiable, Any>(rootView) {

    private var hashtagListItem: ListItem.HashtagListItem? = null

    private val label by lazy { rootView.findViewById<TextView>(R.id.label) }
    private val count by lazy { rootView.findViewById<TextView>(R.id.count) }

    init {
        rootView.onClick {
            hashtagListItem?.let { viewClick(it.hashtagItem) }
        }
    }

    /**
     * The lint check is suppressed because the count text is built by string concatenation. For
     * example, a count of 12 is shown as "12 posts".
     */
    @SuppressLint("SetTextI18n")
    fun bind(element: ListItem, nothing: Nothing?) {
        if (element is ListItem.HashtagListItem) {
            this.hashtagListItem = element
            label.text = element.hashtagItem.text
            count.text = "${element.hashtagItem.count} posts"
        }
    }

    override fun bindCustomView(item: Identifiable, obj: Any?) {
        bind(item as ListItem, obj as Nothing?)
    }
}
