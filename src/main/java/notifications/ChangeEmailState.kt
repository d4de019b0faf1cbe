/*
 * Screen states the email dialog renders. A null validationError means no field error is shown.
 */
package notifications

sealed class ChangeEmailState {
    class IdleState(
        val enabledUpdate: Boolean,
        val validationError: String? = null
    ) : ChangeEmailState()
    class ErrorState(val message: String) : ChangeEmailState()
    class SuccessState(val email: String) : ChangeEmailState()
}
