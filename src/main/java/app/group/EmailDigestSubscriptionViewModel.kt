/*
 * Decides whether a group feed should show an email digest opt-in card, and sends the user's
 * answers back to the account's marketing preferences. checkDigestStatus checks app features and
 * the account's confirmation state, then fetches the preferences. Every response, whether from
 * that fetch or from a later update, goes through refreshOptInStatus. That method posts, marks or
 * clears the card in optInStatus, and may fire a single-use modal event. The card's callback and
 * updateSettings both send updates through updateDigestSettings, so the card follows whatever the
 * server returns.
 */
package app.group

import app.account.AccountApi
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.emaildigest.EmailDigestWallCallback
import app.emaildigest.EmailDigestWallWidgetVM
import events.SingleUseEvent
import feed.FeedItem
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferences
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.repository.app.AppRepository

class EmailDigestSubscriptionViewModel(private val appRepository: AppRepository,
                                       private val accountRepository: AccountApi,
                                       var group: Group?) {
    private val disposables: CompositeDisposable = CompositeDisposable()
    /*
    True if modal result should be handled
     */
    private val optInModalResult = MutableLiveData<SingleUseEvent<Boolean>>()

    /**
     * Live data of a ready to show opt-in card
     */
    private val optInStatus = MutableLiveData<FeedItem?>()


    private val emailMessageRes = MutableLiveData<Int>()

    /**
     * Each card built in refreshOptInStatus gets this callback. Every choice sends optInFeed =
     * true. Opt-out and dismiss clear the card at once. Opt-in keeps the card and posts a message
     * resource, so the update's response can then mark the card subscribed.
     */
    private val digestWallCallback = object : EmailDigestWallCallback {

        override fun onOptOut(emailDigestWallWidgetVM: EmailDigestWallWidgetVM) {
            updateDigestSettings(optInFeed = true, optIn = false)
            optInStatus.postValue(null)
        }

        override fun onOptIn(emailDigestWallWidgetVM: EmailDigestWallWidgetVM) {
            updateDigestSettings(optInFeed = true, optIn = true)
            emailMessageRes.postValue(R.string.email_updates_enabled)
        }

        override fun onDismiss(emailDigestWallWidgetVM: EmailDigestWallWidgetVM) {
            updateDigestSettings(optInFeed = true)
            optInStatus.postValue(null)
        }

    }

    /**
     * The fetch runs only when notifications and confirmation are both enabled and the account has
     * neither opted out of confirmation nor confirmed its email. With no account, both account
     * flags are null, so neither account check returns and the fetch still runs.
     */
    fun checkDigestStatus() {

        val features = appRepository.appFeatures()
        val emailNotificationEnabled = features.isEmailNotificationEnabled()
        val emailConfirmationEnabled = features.isEmailConfirmationEnabled()

        val account = accountRepository.getCurrentAccount()
        val emailConfirmationRequired = account?.emailConfirmationRequired
        val emailConfirmed = account?.emailConfirmed

        if (!emailNotificationEnabled) {
            return
        }

        //If confirmation is enabled
        if (!emailConfirmationEnabled) {
            return
        }

        //If opt-out of confirmation
        if (emailConfirmationRequired == false) {
            return
        }

        //If has confirmed email
        if (emailConfirmed == true) {
            return
        }

        //if user has manual confirmation required, show optin card
        disposables.add(accountRepository.getDigestEmailStatus().subscribe(::subscribeMarketingPreferences, ::logStatusError))
    }

    private fun subscribeMarketingPreferences(result: Result<BasicError, MarketingPreferencesResponse>) {
        // A failed Result only prints its stack trace, and the wall state is left as it was.
        result.fold(
                { failure ->
                    failure.exception?.printStackTrace()
                },
                { preferences ->
                    onPreferencesLoaded(preferences.marketingPreferences)
                })
    }

    private fun subscribeOptInPreferences(result: Result<BasicError, MarketingPreferencesResponse>) {
        result.fold(
                { failure ->
                    failure.exception?.printStackTrace()
                },
                { preferences ->
                    onPreferencesLoaded(preferences.marketingPreferences)
                })
    }

    /**
     * Handles errors raised by the stream itself, as opposed to failures carried inside a Result.
     */
    private fun logStatusError(e: Throwable) {
        Log.e("DigestEmailSubVM", "getDigestEmailStatus()", e)
    }

    private fun onPreferencesLoaded(preferences: MarketingPreferences) {
        refreshOptInStatus(preferences)

    }

    /**
     * The three checks run one after another, so one response can post more than once. For
     * example, with globalOptIn and globalOptInCanAsk both true, an unfinished card is marked
     * subscribed and reposted, then a fresh card is posted after it.
     */
    private fun refreshOptInStatus(preferences: MarketingPreferences) {
        if (preferences.globalOptIn) {
            // Only a card that is already held is updated here. With no card, or an item of
            // another type, this branch posts nothing.
            val optInStatusMessage = optInStatus.value
            if (optInStatusMessage != null) {
                val item = optInStatusMessage.item
                if (item is EmailDigestWallWidgetVM) {
                    if(item.isCompleted()) {
                        optInStatus.postValue(null)
                    } else {
                        item.markSubscribed()
                        optInStatus.postValue(optInStatusMessage)
                    }
                }
            }
        } else if(!preferences.globalOptInCanAsk) {
            // Not opted in and not allowed to ask, so the card is removed.
            optInStatus.postValue(null)
        }

        if (preferences.globalOptInCanAsk) {
            val openedGroup = this.group
            if (openedGroup != null && openedGroup.onefeed) {
                // A new card is shown only for onefeed groups. A null group shows nothing.
                optInStatus.postValue(FeedItem.EmailDigestItem(EmailDigestWallWidgetVM(callback = digestWallCallback)))
            }
        }

        if (preferences.globalOptInCanAskModal) {
            val openedGroup = this.group
            if (openedGroup != null && openedGroup.onefeed) {
                // The modal signal is wrapped in SingleUseEvent so that an observer can consume it
                // once.
                optInModalResult.postValue(SingleUseEvent(true))
            }
        }
    }


    /**
     * Parameters left null are passed through as null. optIn fills two argument positions of
     * updateMarketingPreferences. The response re-enters refreshOptInStatus through
     * subscribeOptInPreferences.
     */
    private fun updateDigestSettings(optInFeed: Boolean? = null,
                                     optInModal: Boolean? = null,
                                     optOut: Boolean? = null,
                                     optIn: Boolean? = null) {
        disposables.add(accountRepository.updateMarketingPreferences(optInFeed, optInModal, optOut, optIn, optIn)
                .subscribe(::subscribeOptInPreferences))

    }

    /**
     * The answer to the opt-in prompt: it was seen, and email updates were turned on.
     */
    fun updateSettings(promptSeen: Boolean? = null, emailUpdatesEnabled: Boolean? = null) =
        updateDigestSettings(optInModal = promptSeen, optIn = emailUpdatesEnabled)

    /**
     * This and the two getters below return the mutable LiveData itself, not a read-only view.
     */
    fun getModalResult(): MutableLiveData<SingleUseEvent<Boolean>> {
        return optInModalResult
    }

    fun getWallState(): MutableLiveData<FeedItem?> {
        return optInStatus
    }

    fun getWallMessageRes(): MutableLiveData<Int> {
        return emailMessageRes
    }
}
