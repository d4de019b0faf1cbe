/*
 * Groups the fields of one search filter and passes bulk operations (reset, restore, save, change
 * check) to each field. The setters return the same instance so calls can be chained, and the
 * nested mapper builds it from a SearchFilter DTO.
 */
package app.factories

import uk.co.valroro.disciple.core.service.members.dto.SearchFilter

data class FilterSource(
  val id: String,
  val name: String,
  val label: String?,
  val fields: List<FieldSource>
) {

  /**
   * Hidden fields keep their values, so server-supplied hidden values survive a reset.
   */
  fun resetVisibleFields() {
    fields
        .filter { it.type != FieldType.HIDDEN }
        .forEach { it.reset() }
  }

  fun hasChanges(): Boolean {
    return fields.any { it.isModified() }
  }

  fun isCustomUserFieldEquals(): Boolean {
    return name == "custom_user_field_equals"
  }

  fun isCustomUserFieldRange(): Boolean {
    return name == "custom_user_field_range"
  }

  fun isGroupMembers(): Boolean {
    return id == "gm"
  }

  fun isNewToCommunity(): Boolean {
    return id == "ntc"
  }

  fun hasAnyFieldValue() = fields.any { it.hasAnyValue() }

  fun restoreAll() {
    fields.forEach { it.restoreInitial() }
  }

  fun saveAsInitial() {
    fields.forEach { it.saveAsInitial() }
  }

  /**
   * Only visible fields are matched, so a hidden field with the same name is never written; an
   * unknown name does nothing.
   */
  fun setFieldValue(name: String, value: Any?): FilterSource {
    fields.firstOrNull { it.isVisible() && it.name == name }?.selectValue(value)
    return this
  }

  fun setGroupKey(value: String): FilterSource {
    return setFieldValue("group_key", value)
  }

  /**
   * Targets the first visible field in list order, skipping any hidden ones before it.
   */
  fun setFirstFieldValue(value: Any?): FilterSource {
    fields.firstOrNull { it.isVisible() }?.selectValue(value)
    return this
  }

  class FilterSourceMapper(
    private val fieldSourceMapper: FieldSource.FieldSourceMapper
  ) {

    fun toFilterSource(filter: SearchFilter): FilterSource {
      // Fields with unknown types are dropped here, so the result may hold fewer fields than
      // filter.fields.
      val fields = filter.fields.mapNotNull { fieldSourceMapper.toFieldSource(it) }
      return FilterSource(filter.id, filter.name, filter.label, fields)
    }
  }
}
