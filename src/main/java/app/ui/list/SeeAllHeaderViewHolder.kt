/*
 * Renders a header titled by a SeeAllHeaderItem, with a see-all button that calls seeAllClick. The
 * callback takes no argument, so it cannot tell which header was tapped.
 */
package app.ui.list

import android.view.View
import android.widget.TextView
import app.identity.Identifiable
import ui.widget.onClick
import ui.widget.setGone
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R

class SeeAllHeaderViewHolder(val rootView: View, val seeAllClick: () -> Unit) : BaseEndlessListViewHolder2<Identifiable, Any>(rootView) {

    private val label by lazy { rootView.findViewById<TextView>(R.id.label) }
    private val seeAll by lazy { rootView.findViewById<View>(R.id.btnSeeAll) }

    /**
     * Reading seeAll here resolves its lazy lookup during construction, so the listener is
     * attached once for each holder.
     */
    init {
        seeAll.onClick {
            seeAllClick()
        }
    }

    fun bind(element: ListItem, nothing: Nothing?) {
        if (element is ListItem.SeeAllHeaderItem) {
            label.text = element.title
            seeAll.setGone(!element.seeAllVisible)
        }
    }

    override fun bindCustomView(item: Identifiable, obj: Any?) {
        bind(item as ListItem, obj as Nothing?)
    }

}
