/*
 * Decides what the subscription dialog's button does and reports outcomes through Rx subjects the
 * dialog subscribes to. Construction runs loadState, which caches billing subscription details and
 * picks ON_HOLD when the user is unsubscribed but details exist, LIST otherwise. A click then
 * opens subscription management for cached details, opens the payment page when the resource flag
 * is set, or otherwise buys the first product the billing client reports.
 */
package app.injection3

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging.Logger2
import app.subscription.BillingClient
import app.subscription.PurchaseListener
import app.subscription.SubscriptionState
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.application.FacebookEventLogger
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase

class SubscriptionViewModel(private val context: Context, val subscriptionRepository: SubscriptionState, private val billingServiceManager: BillingClient) : ViewModel() {
    /**
     * Non-null only after loadState took the ON_HOLD branch; while set, the button opens
     * subscription management instead of buying.
     */
    private var cachedDetails: SubscriptionDetails? = null

    /**
     * PublishSubjects replay nothing, so events emitted before the dialog subscribes in onCreate
     * are lost.
     */
    val errorSubject = PublishSubject.create<String>()
    val successSubject = PublishSubject.create<Boolean>()
    val paymentPageSubject = PublishSubject.create<Boolean>()
    val detailsSubject = PublishSubject.create<SubscriptionDetails>()

    /**
     * Set during init; the dialog restyles its button from it.
     */
    val dialogState = MutableLiveData<DialogState>();

    init {
        loadState();
    }

    fun onStartTrialClicked() {
        // Checked in order: cached details first, then the payment-option resource flag, then a
        // direct purchase.
        val subscriptionDetails = cachedDetails;
        if (subscriptionDetails != null) {
            detailsSubject.onNext(subscriptionDetails)
        } else if (context.resources.getBoolean(R.bool.payment_option_page_when_unlocking_premium_content)) {
            paymentPageSubject.onNext(true);
        }
        else {
            purchaseSubscription()
        }
    }

    fun loadState() {
        Logger2.debug("TEST_NEW_LIB_DIALOG", "OnHold ${billingServiceManager.getSubscriptionDetails()}");
        // Example: unsubscribed with details present yields ON_HOLD and caches them; subscribed
        // yields LIST and leaves any earlier cache in place.
        val state = if (!subscriptionRepository.isSubscribed() && billingServiceManager.getSubscriptionDetails() != null) {
            this.cachedDetails = billingServiceManager.getSubscriptionDetails();

            DialogState.ON_HOLD
        }
        else {
            DialogState.LIST
        }

        dialogState.value = state
    }

    fun purchaseSubscription() {
        // Buys products[0] with an inline listener that maps each purchase result onto the
        // subjects.
        billingServiceManager.observeProducts { products ->
            billingServiceManager.purchaseProduct(products[0]!!, object : PurchaseListener {
                override fun onPurchaseSucceeded(purchase: IabPurchase) {
                    // The repository check time is updated before the event is logged and before
                    // successSubject notifies the dialog.
                    subscriptionRepository.updateLastCheckTime()
                    // Log the purchase event
                    val facebookEventLogger = FacebookEventLogger()
                    // The purchase event is logged only when the first product is non-null.
                    products[0]?.let {
                        facebookEventLogger.logIabPurchase(it)
                    }
                    successSubject.onNext(true)
                }

                // An error here emits nothing, so the dialog shows nothing for it; only
                // onPurchaseFailed reaches errorSubject.
                override fun onPurchaseError(productId: String) {
                }

                override fun onPurchaseFailed(productId: String, errorMessage: String) {
                    errorSubject.onNext(errorMessage)
                }
            } )
        }
    }
}
