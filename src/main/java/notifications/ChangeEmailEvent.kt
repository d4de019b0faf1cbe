/*
 * Inputs to the email change view model: validation results, server success and failures.
 */
package notifications

sealed class ChangeEmailEvent {
    class ValidationEvent(val valid: Boolean, val validationError: String?) : ChangeEmailEvent()
    class SuccessEvent(val email: String) : ChangeEmailEvent()
    class ErrorEvent(val error: String) : ChangeEmailEvent()
}
