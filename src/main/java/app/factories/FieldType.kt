/*
 * Names the kinds of filter field and maps server type strings to them, returning null for unknown
 * ones.
 */
package app.factories

enum class FieldType {
  NUMBER, LIST, STRING, BOOLEAN, HIDDEN;

  class FieldTypeParser {

    fun parse(type: String?) = when (type) {
      "enum" -> LIST
      "number" -> NUMBER
      "string" -> STRING
      "boolean" -> BOOLEAN
      "hidden" -> HIDDEN
      else -> null
    }
  }
}
