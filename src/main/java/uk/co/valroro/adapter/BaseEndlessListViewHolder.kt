/*
 * Holds one list row; bind fills it, and listener reports an entity with an action code.
 */
package uk.co.valroro.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.identity.Identifiable

abstract class BaseEndlessListViewHolder<in T : Identifiable>(
    root: View,
    val listener: (entity: T, action: Int) -> Unit
) : RecyclerView.ViewHolder(root) {
    open fun bind(element: T) {}
}
