/*
 * Carries one flag telling whether an action requires confirmation.
 */
package app.result

class ConfirmationResult(
    val requiresConfirmation: Boolean,
)
