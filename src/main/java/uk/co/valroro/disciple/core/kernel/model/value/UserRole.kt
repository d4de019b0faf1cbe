/*
 * Lists user roles with their string codes.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class UserRole(val value: String) {

    USER("user"),
    ADMIN("admin");

    companion object {

        /**
         * Exact, case-sensitive lookup; unmatched input returns null rather than USER.
         */
        fun fromName(v: String): UserRole? {

            for (value in UserRole.values()) {
                if (value.value == v) {
                    return value
                }
            }

            return null
        }
    }
}
