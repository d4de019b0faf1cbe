/*
 * Maps field value type codes to ValueType constants; LONG and SHORT correspond to long_text and
 * short_text.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class ValueType(val value: String) {

    LONG("long_text"),
    SHORT("short_text"),
    MULTIPLE("multiple_choice"),
    DATE("date"),
    NUMBER("number"),
    URL("url"),
    UNKNOWN("unknown");

    companion object {

        /**
         * Null or unrecognised names yield UNKNOWN; matching is exact and case-sensitive.
         */
        fun getByName(name: String?): ValueType {

            var valueType = ValueType.UNKNOWN

            for (value in ValueType.values()) {
                if (value.value == name) {
                    valueType = value
                }
            }

            return valueType
        }
    }
}
