/*
 * Specialises the endless-list view holder for Identifiable items, passing the root view and click
 * callback straight through.
 */
package app.list

import android.view.View
import app.identity.Identifiable
import uk.co.valroro.adapter.BaseEndlessListViewHolder

class RootViewHolder<T : Identifiable>(
    private val root: View,
    onItemClickListener: (T, Int) -> Unit,
) : BaseEndlessListViewHolder<T>(root, onItemClickListener)
