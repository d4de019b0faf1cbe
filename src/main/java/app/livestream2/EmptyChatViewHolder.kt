/*
 * Holds the empty-state row of a chat list and looks up its message text view only when message is
 * first read.
 */
package app.livestream2

import android.view.View
import android.widget.TextView
import app.identity.Identifiable
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R

class EmptyChatViewHolder<T : Identifiable>(root: View, listener: (T?, Int) -> Unit ) : BaseEndlessListViewHolder<T>(root, listener) {
    val rootView: View = root
    val message: TextView by lazy { rootView.findViewById<TextView>(R.id.list_empty_message) }
}
