/*
 * Immutable value describing one button: identity, label, optional link, a flag and an optional
 * product name.
 */
package app.button

data class ButtonData(
    val id: Int,
    val name: String,
    val url: String?,
    val secret: Boolean,
    val productName: String?
)
