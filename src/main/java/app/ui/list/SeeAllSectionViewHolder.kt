/*
 * Renders a section row titled by a SeeAllSectionItem, with a see-all button that calls
 * seeAllClick. This holder stores no bound item, so the button acts the same way even before the
 * first bind.
 */
package app.ui.list

import android.view.View
import android.widget.TextView
import app.identity.Identifiable
import ui.widget.onClick
import ui.widget.setGone
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R

class SeeAllSectionViewHolder(val rootView: View,
        val seeAllClick: () -> Unit) : BaseEndlessListViewHolder2<Identifiable, Any>(rootView) {

    private val label by lazy { rootView.findViewById<TextView>(R.id.label) }
    private val seeAll by lazy { rootView.findViewById<View>(R.id.btnSeeAll) }

    init {
        seeAll.onClick {
            seeAllClick()
        }
    }

    /**
     * Any other ListItem is ignored. For a SeeAllSectionItem, setGone receives true exactly when
     * seeAllVisible is false.
     */
    fun bind(element: ListItem, nothing: Nothing?) {
        if (element is ListItem.SeeAllSectionItem) {
            label.text = element.title
            seeAll.setGone(!element.seeAllVisible)
        }
    }

    override fun bindCustomView(item: Identifiable, obj: Any?) {
        bind(item as ListItem, obj as Nothing?)
    }
}
