/*
 * Inputs for ChangeUsernameViewModel.dispatch; DraftEvent.value is lateinit and must be set before
 * mapping reads it.
 */
package app.username

sealed class ViewEvent {
    class ValidationFailedEvent(val error: String? = null, val helper: String? = null): ViewEvent()
    class ErrorEvent(val error: String? = null): ViewEvent()
    class NameChangedEvent(val name: String): ViewEvent()
    class DraftEvent : ViewEvent() {
        lateinit var value: String
    }
}
