/*
 * Lists membership states with their string codes.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class UserMembership(val value: String) {

    MEMBER("member"),
    REQUESTED("requested"),
    NOT_MEMBER("not_member");

    companion object {

        /**
         * Returns the first constant whose value equals v exactly, or null when none matches.
         */
        fun fromName(v: String): UserMembership? {

            for (value in values()) {
                if (value.value == v) {
                    return value
                }
            }

            return null
        }
    }
}
