/*
 * Holds the email change flow's state as LiveData and turns validation results and server replies
 * into ChangeEmailState values. validateEmail and requestEmailChange produce ChangeEmailEvent
 * values, event maps them against the current state, and the dialog renders each new state. Server
 * requests are tracked in a CompositeDisposable that the dialog clears on pause.
 */
package notifications

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountApi
import app.result.ConfirmationResult
import app.result.EmailChangeRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import settings.SettingsManager
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import ui.form.EmailValidator
import uk.co.valroro.dadaf.R
import android.text.Editable

class ChangeEmailViewModel(
    private val context: Application,
    private val accountRepository: AccountApi,
    private val settingsRepository: SettingsManager
) : ViewModel() {

    /**
     * The current email, set by the dialog from its arguments. validateEmail compares the input
     * against it.
     */
    var email: String? = null

    val state: MutableLiveData<ChangeEmailState> = MutableLiveData()


    private var disposables = CompositeDisposable()

    init {
        // Starts with accept disabled and no error. This also keeps state.value non-null for
        // event.
        state.setValue(ChangeEmailState.IdleState(false))
    }

    private fun toViewState(event: ChangeEmailEvent) = when(event) {
        is ChangeEmailEvent.ValidationEvent -> ChangeEmailState.IdleState(event.valid, event.validationError)
        is ChangeEmailEvent.SuccessEvent -> ChangeEmailState.SuccessState( event.email)
        is ChangeEmailEvent.ErrorEvent -> ChangeEmailState.ErrorState( event.error)
    }

    private fun toViewStateAlt(event: ChangeEmailEvent): ChangeEmailState = when(event) {
        is ChangeEmailEvent.ValidationEvent -> ChangeEmailState.IdleState(event.valid, event.validationError)
        is ChangeEmailEvent.SuccessEvent -> ChangeEmailState.SuccessState( event.email)
        is ChangeEmailEvent.ErrorEvent -> ChangeEmailState.ErrorState( event.error)
    }



    /**
     * Replies are observed on the main thread because state.setValue must run there.
     */
    fun requestEmailChange(emailFromInput: String) {
        disposables.add(
            settingsRepository
                .changeDisplayEmail(EmailChangeRequest(emailFromInput))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    onEmailChangeResult(emailFromInput, result)
                }
        )
    }

    /**
     * A reply that needs confirmation is reported as an error, so the dialog shows the message and
     * re-enables accept.
     */
    private fun onEmailChangeResult(emailFromInput: String, result: Result<BasicError, ConfirmationResult>) =
        result.fold({ basicError ->
            event(ChangeEmailEvent.ErrorEvent(basicError.errorMessage))
        }, { settingsChangeResponse ->
            if (settingsChangeResponse.requiresConfirmation) {
                event(ChangeEmailEvent.ErrorEvent(
                    context.getString(R.string.change_email_requires_confirmation)))

            } else {

                // Store the new email on the current account
                accountRepository.getCurrentAccount()?.email = emailFromInput

                // Trigger close of the dialog
                event(ChangeEmailEvent.SuccessEvent(emailFromInput))
            }
        })

    fun event(event: ChangeEmailEvent) {
        // Idle and error states map the event directly. Once SuccessState is reached it is kept,
        // so any later event is ignored.
        val updated = when(val currentState = state.value!!) {
            is ChangeEmailState.IdleState -> toViewStateAlt(event)
            is ChangeEmailState.ErrorState -> toViewState(event)
            is ChangeEmailState.SuccessState -> currentState
        }

        state.setValue(updated)
        }

    fun resetDisposables() {
        disposables = CompositeDisposable()
    }

    fun disposeRequests() {
        // clear disposes the pending subscriptions, so an in-flight reply is dropped.
        disposables.clear()
        disposables = CompositeDisposable()
    }

    fun validateEmail(textInputEditable: Editable?) {
        // A null Editable becomes the text "null".
        val email = textInputEditable.toString()
        val valid = EmailValidator.isValid(email)
        val error = when {
            !valid -> context.getString(R.string.error_message_validate_email)
            else -> null
        }
        // Example: input equal to the current email is valid but unchanged. That gives
        // IdleState(false, null) and a disabled accept button.
        val changed = email != this.email
        event(ChangeEmailEvent.ValidationEvent(valid && changed, error))
    }

}
