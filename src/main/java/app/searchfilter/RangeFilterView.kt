/*
 * Shows two text boxes for the lower and upper bounds of a range filter and writes each box's text
 * straight into its own FieldSource. bind must run first: it stores the two fields and the
 * callback, inflates the layout and fills the boxes from the current field values. After that,
 * each edit updates one field and calls onValueChanged. clear empties both fields and both boxes.
 */
package app.searchfilter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.factories.FieldSource
import app.ui.resources.ViewIds
import app.ui.view.textChangedListener
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DEditText

class RangeFilterView : FrameLayout, FilterItemView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * These stay null until bind runs, which is why clear uses safe calls on them.
     */
    private var fromField: FieldSource? = null
    private var toField: FieldSource? = null
    /**
     * This is called after every edit to either box, once the field has been updated, so the owner
     * reads values that are already current.
     */
    var onValueChanged: ()->Unit = {}

    fun bind(fieldFrom: FieldSource,
             fieldTo: FieldSource,
             onValueChanged: ()->Unit) {

        fromField = fieldFrom
        toField = fieldTo
        this.onValueChanged = onValueChanged

        // The layout is attached to this view, so the later lookups by ViewIds find the inflated
        // boxes.
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_filter_range_option, this, true)

        val fromText = view.findViewById<DEditText>(ViewIds.fromText)
        // A null field value gives null text, so the box starts empty and is not filled with the
        // word "null".
        fromText.setText(fieldFrom.value?.toString())
        val toText = view.findViewById<DEditText>(ViewIds.toText)
        toText.setText(fieldTo.value?.toString())

        fromText.textChangedListener { setup {
            // Blank input, such as "  ", is stored as null rather than as text, so a box holding
            // only whitespace counts as no bound. Other text is stored as typed, with no number
            // parsing.
            if (it == null || it.isBlank()) {
                fieldFrom.value = null
            } else {
                fieldFrom.value = it.toString()
            }
            onValueChanged()
        }}
        toText.textChangedListener { setup {
            if (it == null || it.isBlank()) {
                fieldTo.value = null
            } else {
                fieldTo.value = it.toString()
            }
            onValueChanged()
        }}
    }

    /**
     * This resets the model fields before the boxes, so the fields hold null even though the boxes
     * were not edited by the user.
     */
    override fun clear() {
        fromField?.value = null
        toField?.value = null
        // The cast picks the text overload of setText for a null argument.
        findViewById<DEditText>(ViewIds.fromText).setText(null as String?)
        findViewById<DEditText>(ViewIds.toText).setText(null as String?)
    }
}
