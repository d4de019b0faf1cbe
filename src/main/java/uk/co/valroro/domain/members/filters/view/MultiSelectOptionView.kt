/*
 * Shows a set of FieldOption choices as a tappable field, with a chip for each chosen one. Tapping
 * the field opens a popup list of option labels, and picking one adds it to the selection and
 * draws its chip. setOptions fills the choice list and setSelectedOptions preloads the selection,
 * and neither fires the change callback; only popup picks and chip taps do. In single-select mode
 * a pick replaces the previous one, and chips cannot be tapped away. Options are matched by label,
 * so with duplicate labels the first matching option wins.
 */
package uk.co.valroro.domain.members.filters.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.widget.hideKeyboard
import app.ui.resources.ViewIds
import ui.style.contextComponent
import uk.co.valroro.disciple.core.service.members.dto.FieldOption
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.flowLayout.MaxLinesFlowLayout
import util.DimensionUtils
import xf.ViewClickBinder

class MultiSelectOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {


    /**
     * All choices the popup lists; replaced as a whole by setOptions.
     */
    private val options = ArrayList<FieldOption>()
    /**
     * Current selection, kept in step with the chips in chips_container. This same list object is
     * passed to onOptionSelectionChanged, so a listener that keeps it sees later changes.
     */
    private val selectedOptions = ArrayList<FieldOption>()
    /**
     * Read each time a chip is made or an item is picked, so changing it later does not restyle
     * chips already shown.
     */
    var multiselectable = true
    var onOptionSelectionChanged: (List<FieldOption>) -> Unit = {}

    init {
        val layoutResId = R.layout.view_multiselect_dropdown
        LayoutInflater.from(context).inflate(layoutResId, this, true)
        ViewClickBinder.bind(this) {
            // With no options the tap does nothing, so no empty popup opens.
            if (this.options.size > 0) {
                showDropdown()
            }
        }
    }

    /**
     * Empties the selection and the chips without calling onOptionSelectionChanged.
     */
    fun clearSelection() {
        selectedOptions.clear()
        findViewById<MaxLinesFlowLayout>(ViewIds.chips_container).removeAllViews()
    }

    private fun createChip(item: String): View {
        @LayoutRes val layoutResId =
            if (multiselectable) R.layout.view_multiselect_dropdown_chip else R.layout.view_single_select_dropdown_chip
        // Inflated with a null root, so the chip's own root layout attributes are dropped and
        // chips_container's defaults apply when it is added.
        val chip = LayoutInflater.from(context).inflate(layoutResId, null)
        chip.findViewById<DTextView>(ViewIds.label_text).text = item
        if (multiselectable) {
            ViewClickBinder.bind(chip) {
                findViewById<MaxLinesFlowLayout>(ViewIds.chips_container).removeView(chip)
                // The chip only knows its label, so it looks up the first option with that label
                // and removes it from the selection. If none matches, the chip still disappears
                // but nothing is reported.
                val optionToRemove = options.firstOrNull { it.label.equals(item) }
                if (optionToRemove != null) {
                    selectedOptions.remove(optionToRemove)
                    onOptionSelectionChanged(selectedOptions)
                }
            }
        }
        return chip
    }

    fun showDropdown() {
        hideKeyboard()
        val recyclerView = RecyclerView(context)
        val popupWindow = PopupWindow(context)
        // Focusable together with outside-touchable lets a tap outside dismiss the popup. Width
        // matches this view at the moment of showing, and height is 200dp converted to pixels.
        popupWindow.setBackgroundDrawable(context.contextComponent().drawable("filters_dropdown_background"))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.width = this@MultiSelectOptionView.width
        popupWindow.height = DimensionUtils.dpToPx(context, 200)
        popupWindow.contentView = recyclerView

        fun onItemSelected(item: String) {
            // In single-select mode the old pick and its chip are dropped first, so picking the
            // same label again re-adds it rather than being skipped.
            if (!multiselectable)
            {
                selectedOptions.clear()
                findViewById<MaxLinesFlowLayout>(ViewIds.chips_container).removeAllViews()
            }
            // In multi-select mode, picking a label that is already selected changes nothing and
            // leaves the popup open.
            val alreadySelected = selectedOptions.firstOrNull { it.label == item }
            if (alreadySelected == null) {
                val selectedOption = options.firstOrNull { it.label == item }
                if (selectedOption != null) {
                    selectedOptions.add(selectedOption)
                    onOptionSelectionChanged(selectedOptions)
                }
                val newChip = createChip(item)
                findViewById<MaxLinesFlowLayout>(ViewIds.chips_container).addView(newChip)
                popupWindow.dismiss()
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        // Each popup gets a fresh adapter filled from the current options, so options set after
        // the popup opened appear only when it opens again.
        val adapter = OptionsAdapter(::onItemSelected)
        adapter.items.clear()
        adapter.items.addAll(options.map { it.label })
        adapter.notifyDataSetChanged()

        recyclerView.adapter = adapter

        popupWindow.showAsDropDown(this@MultiSelectOptionView)
    }

    fun setOptions(options: List<FieldOption>) {
        this.options.clear()
        this.options.addAll(options)
    }

    /**
     * Copies the given list and rebuilds one chip per entry, without firing the callback.
     */
    fun setSelectedOptions(options: List<FieldOption>) {
        selectedOptions.clear()
        selectedOptions.addAll(options)
        findViewById<MaxLinesFlowLayout>(ViewIds.chips_container).removeAllViews()
        // create chips for these
        selectedOptions.forEach { selectedOption ->
            findViewById<MaxLinesFlowLayout>(ViewIds.chips_container).addView(
                createChip(
                    selectedOption.label
                )
            )
        }
    }

    // RecyclerView Adapter to populate PopupWindow
    class OptionsAdapter(private val onItemClick: (String) -> Unit) : RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {

        /**
         * Labels in display order, filled directly by showDropdown, which then calls
         * notifyDataSetChanged itself.
         */
        val items = ArrayList<String>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_dropdown, parent, false)
            return OptionViewHolder(itemView, onItemClick)
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class OptionViewHolder(itemView: View, val onClick: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {
            fun bind(item: String) {
                val textView = itemView.findViewById<DTextView>(ViewIds.label_text)
                textView.text = item
                // Each bind sets a new click handler, so a recycled holder reports the label of
                // its current row.
                ViewClickBinder.bind(itemView) {
                    onClick(item)
                }
            }
        }
    }
}
