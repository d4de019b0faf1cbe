/*
 * Error-row holder that EndlessListAdapter builds reflectively. showError puts the error's message
 * into the fragment_error_message text view when the layout has one.
 */
package app.list

import android.view.View
import android.widget.TextView
import app.identity.Identifiable
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class ErrorViewHolder<T : Identifiable>(
    val root: View, listener: (item: T, position: Int) -> Unit
) : BaseEndlessListViewHolder<T>(root, listener) {

    fun showError(error: BasicError) {
        root.findViewById<TextView>(R.id.fragment_error_message)?.text = error.errorMessage
    }
}
