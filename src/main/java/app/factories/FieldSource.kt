/*
 * Holds one editable search-filter field with a snapshot of its value and selected options, so
 * edits can be detected, undone or committed. The nested mapper builds fields from FilterField
 * DTOs and drops any whose type string is not recognised.
 */
package app.factories

import uk.co.valroro.disciple.core.service.members.dto.FieldOnlyIfField
import uk.co.valroro.disciple.core.service.members.dto.FieldOption
import uk.co.valroro.disciple.core.service.members.dto.FilterField

data class FieldSource(
  val name: String,
  val label: String? = null,
  val type: FieldType? = null,
  var value: Any? = null,
  val onlyIfField: List<FieldOnlyIfField>? = null,
  val options: List<FieldOption> = emptyList(),
  val selectedOptions: MutableList<FieldOption> = mutableListOf()
) {
  /**
   * Snapshot taken at construction; isModified compares against it, restoreInitial copies it back
   * and saveAsInitial moves it forward.
   */
  private var initialValue = value
  /**
   * Copied into a new list so later edits to selectedOptions do not change the snapshot.
   */
  private val initialSelectedOptions = ArrayList(selectedOptions)

  /**
   * Leaves the snapshot untouched, so isModified becomes true if the snapshot held a value or
   * selections.
   */
  fun reset() {
    value = null
    selectedOptions.clear()
  }

  /**
   * List equality is ordered: selecting A then B differs from a snapshot of B then A.
   */
  fun isModified(): Boolean {
    return value != initialValue ||
        initialSelectedOptions != selectedOptions
  }

  fun isVisible(): Boolean {
    return type != FieldType.HIDDEN
  }

  /**
   * Hidden fields never count, even when they carry a value from the server.
   */
  fun hasAnyValue() = type != FieldType.HIDDEN &&
      (value != null || selectedOptions.isNotEmpty())

  fun restoreInitial() {
    value = initialValue
    selectedOptions.clear()
    selectedOptions.addAll(initialSelectedOptions)
  }

  /**
   * For LIST fields a value with no matching option is ignored, and a match is appended to the
   * existing selections rather than replacing them.
   */
  fun selectValue(value: Any?) {
    if (type == FieldType.LIST) {
      // List fields collect the matching option instead of storing a raw value
      options.firstOrNull { it.value == value }?.let { selectedOptions.add(it) }
    } else {
      this.value = value
    }
  }

  fun saveAsInitial() {
    initialValue = value
    initialSelectedOptions.clear()
    initialSelectedOptions.addAll(selectedOptions)
  }

  class FieldSourceMapper(private val fieldTypeMapper: FieldType.FieldTypeParser) {
    /**
     * Returns null for an unknown type string, which makes FilterSourceMapper drop the field; a
     * null options list becomes empty.
     */
    fun toFieldSource(filterField: FilterField): FieldSource? {
      return fieldTypeMapper.parse(filterField.type)?.let { type ->
        FieldSource(
            name = filterField.name,
            label = filterField.label,
            type = type,
            value = filterField.value,
            onlyIfField = filterField.onlyIfField,
            options = filterField.options.orEmpty()
        )
      }
    }
  }

  companion object
}
