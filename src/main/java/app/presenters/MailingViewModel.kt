/*
 * Wraps the account repository for the account and mailing screens. Each method makes one
 * repository call, subscribes, and posts the outcome to a LiveData field, using postValue so
 * callbacks may arrive on any thread. Account update errors go out as one-shot events, while
 * custom-value errors stay as a plain value. Loads that fail post nothing.
 */
package app.presenters

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountApi
import com.google.gson.JsonObject
import events.SingleUseEvent
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem

/**
 * View-Model which passes data between the view and the account repository.
 */
class MailingViewModel(private val accountRepository: AccountApi) : ViewModel() {
    /**
     * Posted as true on every completion of loadAccount, whatever the result holds.
     */
    val sendStatus = MutableLiveData<SingleUseEvent<Boolean>>()
    val account = MutableLiveData<Account>()
    val updateSucceeded = MutableLiveData<Boolean>()
    /**
     * Each error is wrapped in a SingleUseEvent, so it is delivered once. In contrast, updateError
     * keeps its last value for new observers.
     */
    val errorState = MutableLiveData<SingleUseEvent<BasicError>>()
    val updateError = MutableLiveData<BasicError>()
    val customFields = MutableLiveData<List<CustomUserField>>()
    val mailingItems = MutableLiveData<List<MailingItem>>()

    fun loadAccount() {
        accountRepository.sendRequest().subscribe { result ->
            sendStatus.postValue(SingleUseEvent(true))
        }
    }

    fun updateAccount(birthDate: DateTime?, name: String?, birthYear: String?, email: String?,
                      bio: String?, phone: String?, mailOptOut: Boolean) {
        // The left branch of fold is the error and the right branch is the updated account.
        accountRepository.updateAccount(birthDate, name, birthYear, email, bio, phone, mailOptOut).subscribe { result ->
            result.fold(
                    { error -> errorState.postValue(SingleUseEvent(error)) },
                    { updateAccount -> account.postValue(updateAccount) }
            )
        }
    }

    fun updateCustomValues(customValues: JsonObject) {
        accountRepository.updateCustomUserValues(customValues).subscribe { result ->
            result.fold(
                    { error -> updateError.postValue(error) },
                    { updateSucceeded.postValue(true) }
            )
        }
    }

    /** The error of a custom values update, as the edit screen observes it. */
    val error get() = updateError

    /**
     * Routes to updateCustomValues, so its outcome appears in updateSucceeded or in updateError
     * (also exposed as error).
     */
    fun saveCustomFields(customValues: JsonObject) = updateCustomValues(customValues)

    fun loadCustomFields() {
        // On failure nothing is posted, so customFields keeps its previous value or stays unset.
        accountRepository.getCustomUserFields().subscribe { result ->
            result.fold(
                { },
                { fieldList -> customFields.postValue(fieldList) }
            )
        }
    }

    fun loadMailingList() {
        // On failure nothing is posted, so mailingItems keeps its previous value or stays unset.
        accountRepository.getMailingList().subscribe { result ->
            result.fold(
                { },
                { fieldList -> mailingItems.postValue(fieldList) }
            )
        }
    }

    fun unsubscribe(ids: List<String>) {
        // The result is not observed, so success or failure is not reported to the view.
        accountRepository.unsubscribe(ids).subscribe { result ->

        }
    }
}
