/*
 * Runs the username-change screen as a small state machine. Input becomes ViewEvents, and dispatch
 * picks a mapper by the current ViewState and publishes the result on view. Validation callbacks
 * send ValidationFailedEvents with a helper or error string. checkUsername asks the settings
 * repository to change the display name and handles the result on the main thread. An error
 * carried inside a successful result goes to nameSubject without changing state; otherwise the
 * cached account name is updated and NameChangedEvent leads to SavedState. dispatch reads
 * view.value, so it relies on init having set FormState and runs on the main thread.
 */
package app.username

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountApi
import app.username.ViewEvent.*
import app.username.ViewState.*
import core.kernel.onNotNull
import core.kernel.onNull
import settings.SettingsManager
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import uk.co.valroro.dadaf.R
import ui.form.UsernameCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ChangeUsernameViewModel(
    val context: Application,
    val settingsRepository: SettingsManager,
    val accountRepository: AccountApi
):ViewModel() {

    /**
     * Starts as FormState(false) from init; dispatch force-unwraps it, so it must never be set to
     * null.
     */
    val view = MutableLiveData<ViewState>()
    /**
     * Receives the error pair carried by a successful changeDisplayName result; emitting here
     * never touches view.
     */
    val nameSubject: Subject<Pair<String, String>> = PublishSubject.create()
    private val disposables = CompositeDisposable()

    init {
        view.value = FormState(false)
    }

    /**
     * Used while in FormState; enabledUpdate is true only when the event has neither error nor
     * helper, so onTooLong gives FormState(false, error, null).
     */
    private fun mapInitialEvent(event: ViewEvent) =
        when (event) {
            is ValidationFailedEvent -> FormState(event.error == null && event.helper == null, event.error, event.helper)
            is DraftEvent -> SavingState(event.value)
            is NameChangedEvent -> SavedState(event.name)
            is ErrorEvent -> ErrorState(event.error ?: "Unknown")
        }

    private fun mapErrorEvent(event: ViewEvent) =
        when (event) {
            is ValidationFailedEvent -> FormState(event.error == null && event.helper == null, event.error, event.helper)
            is DraftEvent -> SavingState(event.value)
            is NameChangedEvent -> SavedState(event.name)
            is ErrorEvent -> ErrorState(event.error ?: "Unknown")
        }

    fun dispatch(event: ViewEvent) {
        val currentState = view.value!!
        // SavedState is terminal: every later event returns the same instance, so the screen
        // cannot leave it through dispatch.
        val nextState = when (currentState) {
            is FormState -> mapInitialEvent(event)
            is ErrorState -> mapErrorEvent(event)
            is SavingState -> mapSavingEvent(currentState, event)
            is SavedState -> currentState
        }
        view.value = nextState
    }

    /**
     * While saving, validation and draft events are dropped; NameChangedEvent keeps the name
     * already held in SavingState rather than the event's.
     */
    private fun mapSavingEvent(currentState: SavingState, event: ViewEvent) =
        when (event) {
            is ValidationFailedEvent -> currentState
            is DraftEvent -> currentState
            is NameChangedEvent -> SavedState(currentState.name)
            is ErrorEvent -> ErrorState(event.error ?: "Unknown")
        }

    /**
     * A null name only logs, and nothing is dispatched, so the view keeps its current state.
     */
    fun checkUsername(userName: String?) {
                userName.onNotNull { name ->
                    settingsRepository.changeDisplayName(name)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { res->
                                res.fold(
                                        { err -> dispatch(ErrorEvent(error = err.errorMessage)) },
                                        { success ->
                                            success.error.onNotNull {
                                                // The result counts as a failure here even though
                                                // the call succeeded, and the state is left as it
                                                // was.
                                                nameSubject.onNext(it)
                                            }.onNull {
                                                // Updates the in-memory account only when one is
                                                // present, and does so before the SavedState
                                                // transition.
                                                accountRepository.getCurrentAccount()?.displayName = name
                                                dispatch(NameChangedEvent(name = name))
                                            }
                                        }
                                )
                            }
                }.onNull {
                    Log.i("ERROR", "missing name")
                }
    }

    /**
     * Feeds form validation into dispatch: valid and same-as-current both show the subtitle
     * helper, while too long and too short show error messages.
     */
    val dialogCallback = object : UsernameCallback {
        override fun onValid() {
            dispatch(ValidationFailedEvent(helper = context.getString(R.string.dialog_change_username_question_subtitle)))
        }

        override fun onSameAsCurrent() {
            dispatch(ValidationFailedEvent(helper = context.getString(R.string.dialog_change_username_question_subtitle)))
        }

        override fun onTooLong() {
            dispatch(ValidationFailedEvent(error = context.getString(R.string.error_message_validate_username)))
        }

        override fun onTooShort() {
            dispatch(ValidationFailedEvent(error = context.getString(R.string.error_message_empty_username)))
        }
    }
}
