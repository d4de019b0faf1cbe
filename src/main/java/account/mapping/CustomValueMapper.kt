/*
 * Converts custom user values between the entity and the JSON mapping.
 */
package account.mapping

import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue

class CustomValueMapper {

    fun toCustomValueMapping(customValue: CustomValue): CustomValueMapping =
            CustomValueMapping(
                    fieldId = customValue.fieldId,
                    value = customValue.value,
                    urlType = customValue.urlType
            )

    /**
     * Each elvis returns from the whole function, so a null in any of the three fields yields null
     * rather than a partial CustomValue; for example, fieldId 3, value "x" and urlType null give
     * null.
     */
    fun toCustomValue(customValueMapping: CustomValueMapping) : CustomValue? { return CustomValue(
            fieldId = customValueMapping.fieldId ?: return null,
            value = customValueMapping.value ?: return null,
            urlType = customValueMapping.urlType ?: return null
    ) }
}
