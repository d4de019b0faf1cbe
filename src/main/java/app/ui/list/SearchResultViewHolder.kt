/*
 * Binds a search result row. Only SubtitledTitleItem elements set the label to the title and the
 * subtitle text, and setGone is passed true for the subtitle view when there is no subtitle; other
 * items leave the row as it was.
 */
package app.ui.list

import android.view.View
import android.widget.TextView
import ui.widget.setGone
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R

class SearchResultViewHolder(val rootView: View) : BaseEndlessListViewHolder2<ListItem, Void>(rootView) {

    val label: TextView by lazy { rootView.findViewById<TextView>(R.id.label) }
    val labelSubtitle: TextView by lazy { rootView.findViewById<TextView>(R.id.label_subtitle) }

    override fun bindCustomView(element: ListItem, extra: Void?) {
        when (element) {
            is ListItem.SubtitledTitleItem -> {
                labelSubtitle.setGone(element.subtitle == null)
                label.text = element.title
                labelSubtitle.text = element.subtitle
            }
            else -> Unit
        }
    }
}
