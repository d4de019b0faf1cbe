/*
 * Holds paywall screen state and turns billing and subscription callbacks into LiveData and Rx
 * events for the screen. Construction runs loadState, which picks ON_HOLD when the user is
 * unsubscribed but the billing client reports subscription details, and LIST otherwise.
 * loadProducts then waits for billing readiness, wraps each queried product that has an id in a
 * product view model, and watches the repository's subscription stream. Purchase results arrive
 * through the PurchaseListener methods, which drive loadingState and forward a success at most
 * once per instance to the listener set by setPurchaseListener. The startup flag chooses between
 * LOGIN and EXIT when the user continues for free, and changes which users shouldShowPaywall
 * admits.
 */
package app.injection3

import android.content.Context
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging.Logger2
import app.subscription.BillingClient
import app.subscription.PurchaseListener
import app.subscription.SubscriptionState
import app.disposable.DisposableOwner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import messaging.MessagePipe
import premium.PayWallComponent
import app.zalnoza.SubscriptionViewModel as ProductViewModel
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchaseImpl
import uk.co.valroro.domain.paywall.PrePayWallActivity
import uk.co.valroro.model.UserState

class PayWallViewModel(private val context : Context, private val paymentsRepository: PayWallComponent, private val billingServiceManager: BillingClient,
                            private val subscriptionRepository: SubscriptionState, private val startupFlag : Boolean) : ViewModel(),
    MessagePipe, DisposableOwner, PurchaseListener {

    companion object {
        val TAG = "TEST_NEW_LIB_PayWallActivity"
    }
    /**
     * Collects the Rx subscriptions registered through addToTrash, such as the subscription-state
     * observer from loadProducts.
     */
    override var trash = CompositeDisposable()

    /**
     * Backs the message property required by MessagePipe.
     */
    private val messageLiveData = MutableLiveData<MessagePipe.CommentMessage>()
    override val message: MutableLiveData<MessagePipe.CommentMessage>
        get() = messageLiveData

    /**
     * Filled only in the ON_HOLD branch of loadState; a later LIST result does not clear it.
     */
    var subscriptionDetails: SubscriptionDetails? = null
        private set

    public val productLists = MutableLiveData<List<ProductViewModel>>()
    public val paywallState = MutableLiveData<PayWallState>();
    public val loadingState = MutableLiveData<Boolean>();
    val paymentRequestSubject = PublishSubject.create<Boolean>()
    val actionSubject = PublishSubject.create<PayWallAction>();
    /**
     * Outer listener that receives the first successful purchase; while null, a success is only
     * recorded here.
     */
    private var purchaseListener : PurchaseListener ?= null;

    /** The paywall's navigation (LOGIN or EXIT), as the screen reads it. */
    val notNowAction: PublishSubject<PayWallAction>
        get() = actionSubject

    /** Emits true when the user asks to leave the paywall by logging out. */
    val clearDataAndLogout: PublishSubject<Boolean>
        get() = paymentRequestSubject

    /**
     * When true, isPremium, isSubscribed and shouldShowPaywall treat the user as premium, whatever
     * the payments component says.
     */
    private var subscribedOverride = false
    /**
     * Latches after the first success, so later success callbacks, including the one synthesized
     * from the subscription stream, only reset loadingState.
     */
    private var purchaseHandled = false

    init {
        loadState()

         // Starts with no purchase in progress; onPurchaseError later sets it true, while
         // onPurchaseSucceeded and onPurchaseFailed clear it.
         loadingState.value = false;
    }

    fun onPaymentRequested() {
        paymentRequestSubject.onNext(true);
    }

    fun continueAsFree() {
        // The free choice is recorded in UserState before either action is emitted on
        // actionSubject.
        UserState.setContiueAsFreeChosen()

        if (startupFlag) {
            actionSubject.onNext(PayWallAction.LOGIN)
        }
        else {
            actionSubject.onNext(PayWallAction.EXIT)
        }
    }

    fun setSubscribedOverride(subscribedOverride: Boolean) {
        this.subscribedOverride = subscribedOverride;
    }

    fun setPurchaseListener(purchaseListener : PurchaseListener?) {
        this.purchaseListener = purchaseListener;
    }

    /**
     * Same result as isPremium, so the override counts as subscribed too.
     */
    fun isSubscribed() : Boolean {
        return isPremium();
    }

    fun loadState() {
        Logger2.debug("TEST_NEW_LIB_PAYWALL", "OnHold ${billingServiceManager.getSubscriptionDetails()}");
        // Example: unsubscribed with billing details present gives ON_HOLD and stores the details;
        // a subscribed user gets LIST even when details exist.
        val state = if (!subscriptionRepository.isSubscribed() && billingServiceManager.getSubscriptionDetails() != null) {
            this.subscriptionDetails = billingServiceManager.getSubscriptionDetails();

            PayWallState.ON_HOLD
        }
        else {
            PayWallState.LIST
        }

        // Assigned with value rather than postValue, so this must run on the main thread; init
        // calls it during construction.
        paywallState.value = state
    }


    /**
     * Products without an id are dropped; each remaining product gets a ProductViewModel that is
     * handed this view model and then filled by updateProduct.
     */
    fun loadProducts() {

     // Only the product query waits for onReady; the subscription-state observer below is
     // registered right away, not inside this callback.
     billingServiceManager.onReady {
         billingServiceManager.queryProductsAsync { products ->
             val result = products
                 .filter { it.productId != null }
                 .map {
                     val viewModel = ProductViewModel(context, it.productId!!, billingServiceManager, subscriptionRepository, this)
                     viewModel.updateProduct(it);

                     viewModel;
                 }

             // Each time the query callback runs, the whole list is replaced.
             productLists.value = result
         }
     }

        // A new subscription is added on every loadProducts call, and each one stays in trash;
        // observing on the main thread keeps the LiveData reads and writes in onPurchaseSucceeded
        // on that thread.
        addToTrash(
            subscriptionRepository.getSubscriptionState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An active subscription reported by the repository counts as a completed purchase
                    Logger2.warn("TEST_NEW_LIB_PAYWALL", "Subscription state : $it")
                    // Example: true with loadingState false and state LIST triggers a synthetic
                    // success; true while loadingState is true or the state is ON_HOLD is ignored,
                    // as is false.
                    if (it && loadingState.value != true && paywallState.value != PayWallState.ON_HOLD) {
                        onPurchaseSucceeded(IabPurchaseImpl())
                    }
                }, ::onError)
        )

    }

    fun shouldShowPaywall() : Boolean {
        // In the startup flow the paywall shows only when PrePayWallActivity reports pre-paywall
        // text; outside startup it shows only for premium users. Example: startupFlag false with
        // the override set returns true.
        val showOnStartupFlow = startupFlag && PrePayWallActivity.hasPrePayWallText(context);
        val showForPremiumUserFlow = !startupFlag && isPremium();

        return showOnStartupFlow || showForPremiumUserFlow;
    }

    fun isPremium() : Boolean {
        return subscribedOverride || paymentsRepository.isPremium;
    }

    override fun onPurchaseSucceeded(purchase: IabPurchase) {
        // Loading is cleared even for repeated successes; only the first one updates the
        // repository check time and reaches purchaseListener.
        loadingState.value = false;

        if (purchaseHandled) return;
        Logger2.debug("TEST_NEW_LIB","PayWall notify success ${purchase.productId}");

        subscriptionRepository.updateLastCheckTime()
        // Set before notifying, so a success re-entered from the listener returns early.
        purchaseHandled = true;

        purchaseListener?.onPurchaseSucceeded(purchase)
    }

    override fun onPurchaseError(productId: String) {
        Logger2.debug("TEST_NEW_LIB_PAYWALL", "${Thread.currentThread().name} ${Looper.getMainLooper().isCurrentThread}")
        // An error callback marks loading as true; while it stays true, the subscription-state
        // observer in loadProducts does not synthesize a success.
        loadingState.value = true;
    }

    override fun onPurchaseFailed(productId: String, errorMessage : String) {
        loadingState.value = false;
        // Clears loading and surfaces the store's message as a BasicError with code -1.
        showBasicError(BasicError(-1, errorMessage));
    }
}
