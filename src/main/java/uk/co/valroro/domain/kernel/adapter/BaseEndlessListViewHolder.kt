/*
 * Base view holder for list rows that keeps a click listener taking the element and an Int; any
 * subclass overriding bind must call super.bind.
 */
package uk.co.valroro.domain.kernel.adapter

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import app.identity.Identifiable as EndlessListElement

abstract class BaseEndlessListViewHolder<T : EndlessListElement>(root: View, val listener: (T, Int) -> Unit) : RecyclerView.ViewHolder(root) {

    @CallSuper
    open fun bind(element: T) {

    }
}
