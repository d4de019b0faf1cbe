/*
 * States shown by the username screen; FormState.enabledUpdate allows saving only when no error or
 * helper appears.
 */
package app.username

sealed class ViewState {
    class FormState(val enabledUpdate: Boolean, val error: String? = null, val helper: String? = null): ViewState()
    class ErrorState(val message: String): ViewState()
    class SavingState(val name: String): ViewState()
    class SavedState(val name: String): ViewState()
}
