/*
 * Loads and updates email preferences for a screen that observes its LiveData fields. The mailing
 * list and the digest status are fetched from the account API and written into LiveData on
 * success, while failures leave earlier values in place. When the app features turn email
 * notifications off, the digest request is skipped, and both flags and loading are set to false at
 * once.
 */
package notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountApi
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.repository.app.AppRepository

class EmailNotificationsViewModel(private val accountRepository: AccountApi, private val appRepository: AppRepository) : ViewModel() {

    val mailingItems = MutableLiveData<List<MailingItem>>()
    /**
     * Holds the mailing list subscription made by loadMailingList.
     */
    var mailingListHolder = CompositeDisposable()
    val globalOptIn = MutableLiveData<Boolean>()
    val digestEmail = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    fun loadMailingList() {
        mailingListHolder.add(accountRepository.getMailingList().subscribe { subscribeMailingList(it) })
    }

    fun loadDigestEmailStatus() {
        val emailFeatureEnabled = appRepository.appFeatures().isEmailNotificationEnabled()
        // With the feature off, no request is made and the screen gets both switches off and no
        // loading indicator.
        if (!emailFeatureEnabled) {
            globalOptIn.value = false
            digestEmail.value = false
            loading.value = false
            return
        }

        // Loading is set back to false once the request completes, whether it succeeds or fails.
        loading.value = true
        accountRepository.getDigestEmailStatus().subscribe {
            loading.value = false
            subscribeDigestEmailStatus(it)
        }
    }

    fun updateMarketingPreferences(globalOptIn : Boolean,
                                   digestEmailEnabled : Boolean){
        // Sends the two flags as the last arguments, after fixed null, null and false values. The
        // result goes to ignoreResponse, which does nothing, so the outcome changes no LiveData.
        accountRepository.updateMarketingPreferences(null, null, false, globalOptIn, digestEmailEnabled)
                .subscribe { this.ignoreResponse(it) }
    }


    private fun subscribeMailingList(result: Result<BasicError, List<MailingItem>>) = result.fold(
            onFailure = {},
            onSuccess = { mailingItems.value = it })

    /**
     * On success, sets globalOptIn and digestEmail from the response's marketing preferences. On
     * failure, neither value changes.
     */
    private fun subscribeDigestEmailStatus(result: Result<BasicError, MarketingPreferencesResponse>) = result.fold(
            onFailure = { },
            onSuccess = {
                globalOptIn.value = it.marketingPreferences.globalOptIn
                digestEmail.value = it.marketingPreferences.digestEmail
            })


    private fun ignoreResponse(result: Result<BasicError, Any>) {

    }
}
