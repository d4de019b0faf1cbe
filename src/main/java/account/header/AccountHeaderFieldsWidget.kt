/*
 * Turns the field and value pairs that a CustomFieldsViewModel publishes into a vertical column of
 * text rows. Every row is thrown away and rebuilt on each emission. bind detaches from any earlier
 * model before it observes the new one for the given owner. unsubscribe removes the observer and
 * forgets the model, after which taps do nothing.
 */
package account.header

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.ViewModelBinder
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue

/**
 * The profile's custom fields, one row each: the field's title and its value; a tap opens the
 * value.
 */
class AccountHeaderFieldsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewModelBinder<CustomFieldsViewModel> {

    override var vm: CustomFieldsViewModel? = null

    /**
     * The same observer instance serves every bind, so removeObserver in unsubscribe can find it;
     * a null list clears the column.
     */
    private val observer = Observer<List<Pair<CustomUserField, CustomValue>>> { showFields(it ?: emptyList()) }

    init {
        orientation = VERTICAL
    }

    private fun showFields(fields: List<Pair<CustomUserField, CustomValue>>) {
        removeAllViews()
        fields.forEach { (field, value) ->
            addView(TextView(context).apply {
                text = "${field.title}: ${value.value}"
                setOnClickListener { vm?.onFieldValueClicked(field.title, value.value) }
            })
        }
    }

    override fun bind(owner: LifecycleOwner, vm: CustomFieldsViewModel) {
        unsubscribe()
        this.vm = vm
        vm.fieldsLiveData.observe(owner, observer)
    }

    override fun unsubscribe() {
        vm?.fieldsLiveData?.removeObserver(observer)
        vm = null
    }
}
