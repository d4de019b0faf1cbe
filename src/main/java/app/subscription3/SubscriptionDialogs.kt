/*
 * Answers whether email confirmation and an active subscription apply, and requests dialogs by
 * posting a DialogType to a SingleLiveEvent. Callers check the conditions first, then pick
 * showConfirmEmailDialog or showSubscriptionDialog.
 */
package app.subscription3

import androidx.lifecycle.LiveData
import app.account.AccountApi
import app.subscription.SubscriptionState
import core.livedata.SingleLiveEvent
import uk.co.valroro.disciple.core.repository.app.AppRepository

class SubscriptionDialogs(
    private val subscriptionRepository: SubscriptionState,
    private val accountRepository: AccountApi,
    private val appRepository: AppRepository
) {
    private val dialogState = SingleLiveEvent<DialogType>()

    /**
     * Exposes the private event as read-only LiveData so only this class posts dialogs.
     */
    val dialogs: LiveData<DialogType> = dialogState

    fun isEmailConfirmationRequired(): Boolean {
        val emailConfirmationEnabled = appRepository.appFeatures().isEmailConfirmationEnabled()
        // A null current account yields false.
        return accountRepository.getCurrentAccount()?.isConfirmationSatisfied(
            emailConfirmationEnabled) ?: false
    }

    fun hasActiveSubscription() : Boolean =
        subscriptionRepository.isSubscribed()

    fun showConfirmEmailDialog() {
        dialogState.postValue(DialogType.CONFIRM_EMAIL_DIALOG)
    }

    fun showSubscriptionDialog() {
        dialogState.postValue(DialogType.SUBSCRIPTION_DIALOG)
    }
}
