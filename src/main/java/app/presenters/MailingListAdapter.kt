/*
 * Shows each mailing item as a tinted checkbox whose checked state mirrors the item's optOut flag.
 * Ticking a box writes straight back into that item, so the list passed to setItems becomes the
 * edited state. getOptOutIds later reads that state. setItems replaces the whole list and redraws
 * every row.
 */
package app.presenters

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.ui.resources.ViewIds
import ui.style.colorWithAlpha
import ui.style.contextComponent
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import textview.applyTextColor
import xf.onCheckedChanged

class MailingListAdapter : RecyclerView.Adapter<MailingListAdapter.ViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so checkbox changes change the caller's items
     * too.
     */
    private var items: List<MailingItem> = emptyList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var checked: Boolean = false
        fun setChecked(value: Boolean) {
            checked = value
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(itemList: List<MailingItem>) {
        items = itemList
        notifyDataSetChanged()
    }

    /** setItems for a list read without its element type: its mailing items are shown. */
    @JvmName("setAnyItems")
    fun setItems(itemList: List<*>) = setItems(itemList.filterIsInstance<MailingItem>())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mailing_list_element, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The old listener is cleared first; otherwise setting isChecked on a recycled row would
        // fire it and overwrite another item's optOut.
        holder.itemView.findViewById<CheckBox>(ViewIds.element)?.setOnCheckedChangeListener(null)
        holder.itemView.findViewById<CheckBox>(ViewIds.element)?.isChecked = items[position].optOut
        holder.itemView.findViewById<CheckBox>(ViewIds.element)?.text = items[position].name
        holder.setChecked(items[position].optOut)
        // The listener is attached only after the state is restored, so only user taps change the
        // item at this position.
        holder.itemView.findViewById<CheckBox>(ViewIds.element)?.onCheckedChanged { _, isChecked ->
            items[position].optOut = isChecked
        }
        // State sets and colors pair by index: an unchecked box gets the first color and a checked
        // box the second.
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
        )
        val colors = intArrayOf(
                holder.itemView.context.contextComponent().getColor("post_detail").colorWithAlpha(0.2f),
                holder.itemView.context.contextComponent().getColor("post_tint")
        )
        val colorStateList = ColorStateList(states, colors)
        holder.itemView.findViewById<CheckBox>(ViewIds.element).buttonTintList = colorStateList
        holder.itemView.findViewById<CheckBox>(ViewIds.element).applyTextColor(
                holder.itemView.context.contextComponent().getColor("post_text"))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // A position at or past the end yields 0 instead of throwing.
        return if(!items.isNullOrEmpty() && items.size > position) items[position].id.toLong() else 0
    }

    fun getOptOutIds() : ArrayList<String> {
        // For example, items with ids 3 and 5 where only 5 is opted out give ["5"].
        return ArrayList(items.filter { item -> item.optOut }.map { it.id.toString() })
    }
}
