package uk.co.valroro.disciple.core.repository.account.model.value

/**
 * Describes a type of the user's role.
 */
enum class RoleType(val value: String) {
    /**
     * The value strings must match the server's role names exactly, or lookups fall back to
     * ANONYMOUS.
     */
    ANONYMOUS("anonymous"),
    USER("user"),
    CONTRIBUTOR("contributor"),
    ARTIST("artist"),
    MANAGER("manager"),
    MODERATOR("moderator"),
    ADMINISTRATOR("administrator");

    companion object {

        /**
         * Gets a enum type by a name.
         *
         * @param name A name of the enum type.
         * @return The value of the enum type.
         * Default value is [RoleType.ANONYMOUS]
         */
        fun getByName(name: String?): RoleType {
            var result = ANONYMOUS
            // Matches on the lowercase value, not the constant name; unknown or null names stay
            // ANONYMOUS.
            RoleType.values().forEach { if (it.value == name) result = it }
            return result
        }
    }
}
