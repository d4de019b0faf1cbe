/*
 * Binds a boolean-style FieldSource to a labelled switch in a search filter. bind shows the
 * field's label, sets the switch from the stored value and then listens for toggles. An on switch
 * stores true and an off switch stores null, and each toggle calls onValueChanged. clear turns the
 * switch off and nulls the field.
 */
package app.searchfilter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Switch
import app.factories.FieldSource
import app.ui.resources.ViewIds
import app.ui.view.checkedChangeListener
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView

class SwitchFilterView : FrameLayout, FilterItemView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var field: FieldSource? = null
    /**
     * This is private, unlike in the other filter views, so only bind can set it.
     */
    private var onValueChanged: ()->Unit = {}

    fun bind(field: FieldSource,
             onValueChanged: ()->Unit) {

        this.field = field
        this.onValueChanged = onValueChanged

        val view = LayoutInflater.from(context).inflate(R.layout.item_search_filter_switch_option, this, true)

        view.findViewById<DTextView>(ViewIds.label).setText(field.label)

        val switch = view.findViewById<Switch>(ViewIds.switchBox)
        // Only a value equal to true shows the switch as on, so null, false or any other value
        // shows it off. The switch is set before the listener is attached, so this first state
        // does not fire the callback.
        switch.isChecked = field.value == true
        switch.checkedChangeListener { _, isChecked ->
            if (isChecked) {
                field.value = true
            } else {
                // Off stores null rather than false, so an off switch leaves the filter unset
                // instead of asking for false.
                field.value = null
            }
            onValueChanged()
        }
    }

    override fun clear() {
        field?.value = null
        // The switch is turned off after the field is nulled, which matches what the off state
        // stores.
        findViewById<Switch>(ViewIds.switchBox).isChecked = false
    }
}
