/*
 * Empty-list row holder with no behaviour beyond its base; EndlessListAdapter builds it
 * reflectively.
 */
package app.list

import android.view.View
import app.identity.Identifiable
import uk.co.valroro.adapter.BaseEndlessListViewHolder

class EmptyViewHolder<T : Identifiable>(
    val root: View, listener: (item: T, position: Int) -> Unit
) : BaseEndlessListViewHolder<T>(root, listener)
