/*
 * Posting permission levels, each paired with a string value.
 */
package uk.co.valroro.disciple.core.repository.posts.model.value

enum class PostingPermission(val value: String) {

    EVERYONE("everyone"),

    ADMIN("admins_only");

    companion object {
        /**
         * Matches exactly on value and returns null for any unknown string.
         */
        fun fromName(v: String) = values().firstOrNull { it.value == v }
    }

}
