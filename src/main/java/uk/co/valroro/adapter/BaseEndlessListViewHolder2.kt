/*
 * Offers a no-op bind method for each row kind, so a subclass overrides only the kinds its list
 * shows.
 */
package uk.co.valroro.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.identity.Identifiable

/**
 * View holder of the endless list adapters: one holder type for every row kind. The adapter calls
 * the bind method of the row's kind; each does nothing unless a subclass fills its views. It only
 * takes items and view states in, so a holder of any item (Identifiable) serves a list of one kind.
 */
open class BaseEndlessListViewHolder2<in T : Identifiable, in VS>(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Only custom and header rows receive a view state, which may be null; empty, error, loader
     * and footer rows receive nothing.
     */
    open fun bindCustomView(element: T, viewState: VS?) {}

    open fun bindHeaderView(viewState: VS?) {}

    open fun bindEmptyView() {}

    open fun bindErrorView() {}

    open fun bindLoaderView() {}

    open fun bindFooterView() {}
}
