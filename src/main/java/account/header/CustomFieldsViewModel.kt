/*
 * Pairs each custom field with its value for AccountHeaderFieldsWidget and relays the widget's
 * taps to the controller, passing itself along. buildFields publishes the icons before the pairs,
 * so an observer of the pairs that reads urlIconsLiveData already sees the new icons.
 */
package account.header

import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.service.config.dto.UrlIconsDto

/**
 * The profile's custom fields: each field that has a value, paired with that value, and taps
 * on them forwarded to the controller.
 */
class CustomFieldsViewModel(private val controller: CustomFieldsController?) : Identifiable {

    override val id: String = "ACCOUNT_HEADER_FIELDS"

    val fieldsLiveData = MutableLiveData<List<Pair<CustomUserField, CustomValue>>>()
    val urlIconsLiveData = MutableLiveData<UrlIconsDto?>()

    fun buildFields(fields: List<CustomUserField>, values: List<CustomValue>, urlIcons: UrlIconsDto?) {
        urlIconsLiveData.value = urlIcons
        // Field order is kept. A field takes the first value with its id and non-empty text, or is
        // dropped. For example, fields 1 and 2 with values (1, empty) and (1, x) give only field
        // 1, paired with x.
        fieldsLiveData.value = fields.mapNotNull { field ->
            values.firstOrNull { it.fieldId == field.id && it.value.isNotEmpty() }?.let { field to it }
        }
    }

    fun onValueClicked(value: String) {
        controller?.onValueClicked(this, value)
    }

    fun onFieldValueClicked(name: String, value: String) {
        controller?.onFieldValueClicked(this, name, value)
    }
}
