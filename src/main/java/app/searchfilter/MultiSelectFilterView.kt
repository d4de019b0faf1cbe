/*
 * Shows one list-type filter field as a set of selectable options and keeps the field's selected
 * options in step with the user's choices. bind must run first: it stores the field and callback,
 * inflates the option layout into this frame and wires the option view, and clear relies on that
 * inflated view being present.
 */
package app.searchfilter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.factories.FieldSource
import app.ui.resources.ViewIds
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.members.filters.view.MultiSelectOptionView

class MultiSelectFilterView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr),
        FilterItemView {
        var field: FieldSource? = null
        var multiSelect: Boolean = false
        var onValueChanged: () -> Unit = {}

        fun bind(
            field: FieldSource,
            multiSelect: Boolean,
            onValueChanged: () -> Unit,
        ) {
            this.field = field
            this.multiSelect = multiSelect
            this.onValueChanged = onValueChanged
            LayoutInflater.from(context).inflate(R.layout.item_search_filter_multi_select_option, this, true)

            findViewById<MultiSelectOptionView>(ViewIds.multiSelectOptionView).multiselectable = multiSelect
            findViewById<MultiSelectOptionView>(ViewIds.multiSelectOptionView).setOptions(field.options)
            findViewById<MultiSelectOptionView>(ViewIds.multiSelectOptionView).setSelectedOptions(field.selectedOptions)
            // Replaces the field's selectedOptions with the new selection before notifying, so the
            // callback sees the updated field; SearchFilterView reads these through its filter
            // when it refreshes.
            findViewById<MultiSelectOptionView>(ViewIds.multiSelectOptionView).onOptionSelectionChanged = {
                field.selectedOptions.clear()
                field.selectedOptions.addAll(it)
                onValueChanged()
            }
        }

        // Resets the field's value and selected options but does not call onValueChanged;
        // SearchFilterView.clear notifies once after clearing every child.
        override fun clear() {
            field?.value = null
            field?.selectedOptions?.clear()
            findViewById<MultiSelectOptionView>(ViewIds.multiSelectOptionView).clearSelection()
        }
    }
