/*
 * Binds one FieldSource to a single text box that can be set to accept text or numbers, for a
 * search filter. bind stores the field, the numeric flag and the callback, inflates the layout and
 * fills the box from the field. After that, every edit writes the box's text into the field and
 * then calls onValueChanged. clear sets the field and the box back to empty.
 */
package app.searchfilter

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.factories.FieldSource
import app.ui.resources.ViewIds
import app.ui.view.textChangedListener
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DEditText

class StringFilterView : FrameLayout, FilterItemView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * This is public and mutable, and it is null until bind assigns it.
     */
    var field: FieldSource? = null
    var numeric: Boolean = false
    var onValueChanged: ()->Unit = {}

    fun bind(field: FieldSource,
             numeric: Boolean,
             onValueChanged: ()->Unit) {

        this.field = field
        this.numeric = numeric
        this.onValueChanged = onValueChanged

        val view = LayoutInflater.from(context).inflate(R.layout.item_search_filter_string_option, this, true)

        val editText = view.findViewById<DEditText>(ViewIds.editText)
        editText.setText(field.value?.toString())
        // Setting the input type only changes the keyboard and the input the box allows. The value
        // is still stored as a String.
        view.findViewById<DEditText>(ViewIds.editText).inputType = if (numeric) {
            InputType.TYPE_CLASS_NUMBER
        } else {
            InputType.TYPE_CLASS_TEXT
        }

        editText.textChangedListener { setup {
            // Blank or whitespace-only text is stored as null, so an empty box means no filter.
            // Otherwise the raw text is stored, even when numeric is true.
            if (it == null || it.isBlank()) {
                field.value = null
            } else {
                field.value = it.toString()
            }
            onValueChanged()
        }}
    }

    /**
     * The field is only reset when bind has run, because the safe call does nothing on null.
     */
    override fun clear() {
        field?.value = null
        findViewById<DEditText>(ViewIds.editText).setText(null as String?)
    }
}
