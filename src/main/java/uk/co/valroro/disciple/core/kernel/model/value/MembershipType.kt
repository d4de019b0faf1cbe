/*
 * Lists four membership levels with their display strings; fromName matches ignoring case, so
 * "public" and "PUBLIC" both give PUBLIC, and it returns null for anything else.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class MembershipType(val value : String) {
    MANDATORY("Mandatory"),
    PUBLIC ("Public"),
    PRIVATE ("Private"),
    SECRET ("Secret");

    companion object {
        fun fromName(v: String): MembershipType? {
            for (type in values()) {
                if (type.value.equals(v, ignoreCase = true)) {
                    return type
                }
            }
            return null
        }
    }
}
