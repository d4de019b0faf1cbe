/*
 * Names two layout styles with their string values; fromName maps an exact, case-sensitive string
 * back to its style, or returns null when none matches.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class LayoutType(
        val value: String = ""
){
    CLASSIC("classic"),
    IMMERSIVE("immersive");

    companion object {
        fun fromName(v: String): LayoutType? {
            for (type in values()) {
                if (type.value == v) {
                    return type
                }
            }
            return null
        }
    }
}
