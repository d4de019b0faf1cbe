/*
 * Base adapter for the mention result lists. It keeps its own copy of the items and inflates the
 * same row layout for each one. It passes each row and item to the subclass's bind. replaceItems
 * swaps the whole list and redraws every row.
 */
package app.mentions.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.widget.inflateLayout
import uk.co.valroro.dadaf.R

abstract class MentionAdapter<T> : RecyclerView.Adapter<MentionViewHolder>() {
    /**
     * The adapter owns this list, and it is changed only by replaceItems.
     */
    private val items = ArrayList<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentionViewHolder {
        // There is a single view type, so every row uses the same layout.
        return MentionViewHolder(parent.inflateLayout(R.layout.item_atmention_user))
    }

    override fun onBindViewHolder(holder: MentionViewHolder, position: Int) {
        bind(holder.itemView, items[position], position)
    }

    override fun getItemCount(): Int = items.size

    abstract fun bind(itemView: View, nameDisplayable: T, position: Int)

    fun replaceItems(newItems: List<T>) {
        items.clear()
        // addAll copies the elements, so later changes to the caller's list leave the shown rows
        // as they are.
        items.addAll(newItems)
        // Sends a full refresh with no animations; every visible row is bound again.
        notifyDataSetChanged()
    }
}
