/*
 * Implemented by the screen that owns a CustomFieldsViewModel, which passes itself along with
 * every tap.
 */
package account.header

/**
 * Receives taps on the profile's custom field values.
 */
interface CustomFieldsController {
    fun onValueClicked(customFieldsWidgetVM: CustomFieldsViewModel, value: String)

    fun onFieldValueClicked(customFieldsWidgetVM: CustomFieldsViewModel, name: String, value: String)
}
