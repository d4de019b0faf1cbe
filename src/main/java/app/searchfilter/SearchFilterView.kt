/*
 * Renders one search filter as a collapsible section: a header with label, expand arrow and clear
 * button over a container holding one child view per field. bind must be called before the other
 * methods, because filter is lateinit; it inflates the layout, builds child views either per field
 * or per min/max number pair, adds them in field order and runs a refresh. Every child edit goes
 * through the same refresh closure, which restyles the header, hides fields whose conditions are
 * unmet and forwards the change to the owner. Children implement FilterItemView, so clear resets
 * them without knowing their type.
 */
package app.searchfilter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.forEach
import androidx.core.view.isVisible
import app.factories.FieldSource
import app.factories.FieldType
import app.factories.FilterSource
import app.ui.resources.ViewIds
import ui.style.contextComponent
import textview.applyTextColor
import ui.widget.onClick
import ui.widget.setGone
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.DView
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView

class SearchFilterView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr),
        FilterItemView {
        lateinit var filter: FilterSource
        var onFilterValueChanged: () -> Unit = {}

        // Picks a child view by field type; fields of any other type get no view and are dropped
        // by mapNotNull. The LinkedHashMap keeps the filter's field order, which is the order
        // views are added to the container.
        fun buildFieldViews(
            onValueChanged: () -> Unit,
        ): LinkedHashMap<FieldSource, View> =
            filter.fields
                .mapNotNull { field ->
                    val view =
                        when (field.type) {
                            FieldType.LIST ->
                                MultiSelectFilterView(context).apply {
                                    // Multi-selection depends on filter.isCustomUserFieldEquals().
                                    bind(field, filter.isCustomUserFieldEquals(), onValueChanged)
                                }

                            // STRING and NUMBER fields share StringFilterView and differ only in
                            // the flag passed as the second argument.
                            FieldType.STRING ->
                                StringFilterView(context).apply {
                                    bind(field, false, onValueChanged)
                                }

                            FieldType.NUMBER ->
                                StringFilterView(context).apply {
                                    bind(field, true, onValueChanged)
                                }

                            FieldType.BOOLEAN ->
                                SwitchFilterView(context).apply {
                                    bind(field, onValueChanged)
                                }

                            else -> null
                        }
                    view?.let { field to it }
                }.toMap(LinkedHashMap<FieldSource, View>())

        // Number fields come in min/max pairs; one range view is keyed by the second field of each pair.
        fun buildNumberPairViews(
            onValueChanged: () -> Unit,
        ): LinkedHashMap<FieldSource, View> =
            filter.fields
                .filter { it.type == FieldType.NUMBER }
                .let { numberFields ->
                    numberFields
                        .mapIndexedNotNull { index, field ->
                            if ((index + 1) % 2 != 0) {
                                // Keeps only odd indexes, each the second of a pair: with five
                                // number fields, index 1 pairs fields 0 and 1, index 3 pairs 2 and
                                // 3, and the unpaired field 4 gets no view.
                                return@mapIndexedNotNull null
                            }
                            // The index is odd here, so index - 1 stays in bounds; only the max
                            // field is a key, so the min field has no entry in the view map.
                            val min = numberFields[index - 1]
                            val max = numberFields[index]
                            field to
                                RangeFilterView(context).apply {
                                    bind(min, max, onValueChanged)
                                }
                        }.toMap(LinkedHashMap<FieldSource, View>())
                }

        fun hideDivider() {
            findViewById<DView>(ViewIds.divider).setGone(true)
        }

        fun bind(
            filter: FilterSource,
            onFilterValueChanged: () -> Unit,
        ) {
            this.filter = filter
            this.onFilterValueChanged = onFilterValueChanged

            LayoutInflater.from(context).inflate(R.layout.item_search_filter, this, true)

            findViewById<DTextView>(ViewIds.label).text = filter.label
            // The section starts expanded only if some field already holds a value.
            findViewById<LinearLayout>(ViewIds.fieldsContainer).setGone(!filter.hasAnyFieldValue())

            findViewById<RelativeLayout>(ViewIds.header).onClick {
                val fieldsContainer = findViewById<LinearLayout>(ViewIds.fieldsContainer)
                // Flips the container's visibility, then reads the new state: expanded turns the
                // arrow to 180 degrees, collapsed back to 0.
                fieldsContainer.setGone(fieldsContainer.isVisible)
                findViewById<DImageView>(ViewIds.expandArrow).rotation = if (fieldsContainer.isVisible) 180f else 0f
            }

            findViewById<DTextView>(ViewIds.btn_clear).onClick {
                clear()
            }

            val viewMap = mutableMapOf<FieldSource, View>()
            // The closure captures viewMap before it is filled, but reads it only when called, so
            // child callbacks and the final call below see every view.
            val refreshFilterState = {
                applyLabelStyle()
                applyFieldVisibility(viewMap)
                onFilterValueChanged()
            }

            // Range filters get one RangeFilterView per min/max pair; other filters get one view
            // per supported field.
            if (filter.isCustomUserFieldRange()) {
                viewMap.putAll(buildNumberPairViews(refreshFilterState))
            } else {
                viewMap.putAll(buildFieldViews(refreshFilterState))
            }

            viewMap.keys.forEach {
                findViewById<LinearLayout>(ViewIds.fieldsContainer).addView(viewMap[it])
            }
            // Applies the initial style and visibility, and also invokes onFilterValueChanged once
            // during bind.
            refreshFilterState()
        }

        fun applyLabelStyle() {
            // Both colours are looked up on every call; a filter with any field value uses the
            // tint colour and shows the selected indicator and clear button.
            val componentStyle = this.context.contextComponent().getColor("post_text")
            val tintStyle = this.context.contextComponent().getColor("post_tint")
            if (filter.hasAnyFieldValue()) {
                findViewById<DTextView>(ViewIds.label).applyTextColor(tintStyle)
                findViewById<DImageView>(ViewIds.selectedIndicator).isVisible = true
                findViewById<DTextView>(ViewIds.btn_clear).isVisible = true
            } else {
                findViewById<DTextView>(ViewIds.label).applyTextColor(componentStyle)
                findViewById<DImageView>(ViewIds.selectedIndicator).isVisible = false
                findViewById<DTextView>(ViewIds.btn_clear).isVisible = false
            }
        }

        fun applyFieldVisibility(viewMap: Map<FieldSource, View>) {
            filter.fields.forEach { field ->
                val view = viewMap[field]
                // Each condition sets the view's visibility in turn, so with several conditions
                // the last one decides; for a field with no view the calls have no effect.
                field.onlyIfField?.forEach { condition ->
                    val conditionName = condition.name
                    val expectedValue = condition.value
                    val conditionField = filter.fields.firstOrNull { it.name == conditionName }
                    val conditionValue = conditionField?.value
                    val conditionSelectedOptions = conditionField?.selectedOptions?.map { it.value } ?: emptyList()
                    val conditionSelectedOptionsContainsExpectedValue =
                        expectedValue is List<*> && conditionSelectedOptions.any { it in expectedValue }
                    val conditionIsFilled =
                        when {
                            expectedValue is List<*> -> conditionSelectedOptionsContainsExpectedValue
                            // A non-list expected value must equal the condition field's value;
                            // with no expected value, any value in that field is enough. A
                            // condition naming no field of this filter leaves the view hidden in
                            // all three cases.
                            expectedValue != null -> conditionValue == expectedValue
                            else -> conditionField?.hasAnyValue() == true
                        }
                    view?.setGone(!conditionIsFilled)
                }
            }
        }

        override fun clear() {
            // Clears only children that implement FilterItemView, then restyles the header,
            // notifies the owner once and collapses the container.
            findViewById<LinearLayout>(ViewIds.fieldsContainer).forEach { view: View ->
                (view as? FilterItemView)?.clear()
            }
            applyLabelStyle()
            onFilterValueChanged()
            findViewById<LinearLayout>(ViewIds.fieldsContainer).setGone(true)
        }
    }
