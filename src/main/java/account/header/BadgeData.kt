/*
 * Describes a badge by name, with optional icon URL and description.
 */
package account.header

data class BadgeData(
    val name: String,
    val iconUrl: String?,
    val description: String?
)
