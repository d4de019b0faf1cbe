/*
 * Turns a list of filter sources into a MembersSearchParam: toSearchParam keeps filters reporting
 * a field value, converts each field through toFieldParam, then drops null fields and filters left
 * with no fields.
 */
package app.factories

import uk.co.valroro.disciple.core.repository.members.model.entity.FieldParam
import uk.co.valroro.disciple.core.repository.members.model.entity.FilterParam
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchParam

class FilterParamMapper {

    fun toSearchParam(filters: List<FilterSource>): MembersSearchParam {
        val filtersToSend = filters.filter { it.hasAnyFieldValue() }
        return MembersSearchParam(filtersToSend.map { filter ->
            val fields = filter.fields.mapNotNull { field ->
                toFieldParam(field)
            }
            // A filter whose fields all map to null becomes null here and is removed by
            // filterNotNull below.
            val member = if (fields.isEmpty()) {
                null
            } else {
                FilterParam(filter.name, filter.id, fields)
            }
            member
        }.filterNotNull())
    }

    fun toFieldParam(field: FieldSource): FieldParam? {
        val fieldParam: FieldParam?
        val value = field.value
        if (value != null) {
            // A Double is checked before the field type and truncated, so 3.9 becomes 3 for any
            // field type.
            if (value is Double) fieldParam = FieldParam(field.name, value.toLong())
            else when (field.type) {
                FieldType.NUMBER -> {
                    // Values that don't parse as a number are left out
                    val longValue = try {
                        // Parsing goes through toString, so "12" gives 12 while "1.5" throws.
                        value.toString().toLong()
                    } catch (e: NumberFormatException) {
                        null
                    }
                    fieldParam = if (longValue != null) {
                        FieldParam(field.name, longValue)
                    } else null
                }
                else -> {
                    fieldParam = FieldParam(field.name, value)
                }
            }
        } else {
            // With no value, the selected options' values are sent as a list; no options leaves
            // the field out.
            if (field.selectedOptions.size > 0)
                fieldParam = FieldParam(field.name, field.selectedOptions.map { it.value })
            else fieldParam = null
        }
        return fieldParam
    }
}
