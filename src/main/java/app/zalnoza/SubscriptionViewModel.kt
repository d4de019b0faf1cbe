/*
 * Turns an IabProduct into ZalnoZaViewData for the view and starts its purchase. updateProduct
 * stores the product and posts the data on result. buy must come after it, since with no product
 * buy does nothing. PurchaseCallback carries the product and view model into the purchase flow and
 * relays each outcome to the optional listener.
 */
package app.zalnoza

import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable
import app.period.BillingPeriods
import app.subscription.PurchaseListener
import app.subscription.SubscriptionManager
import app.subscription.SubscriptionState
import uk.co.valroro.application.FacebookEventLogger
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase

class SubscriptionViewModel(
    private val context: Context,
    override val id: String,
    private val subscriptionManager: SubscriptionManager,
    private val subscriptionRepository: SubscriptionState,
    private val listener: PurchaseListener?
) : Identifiable {

    val result: MutableLiveData<ZalnoZaViewData> = MutableLiveData()

    private var product: IabProduct? = null

    fun updateProduct(iabProduct: IabProduct) {
        product = iabProduct

        var subscriptionDescription: String? = null
        var oneOffDescription: String? = null

        // A subscription gets a fixed start text only when its description is non-blank, and its
        // explanation stays null. A one-off product shows its own description plus a fixed one-off
        // label.
        if (iabProduct.isSubscription) {
            if (!iabProduct.description.isNullOrBlank()) {
                subscriptionDescription =
                    context.getString(R.string.dialog_no_subscription_start)
            }
        } else {
            subscriptionDescription = iabProduct.description
            oneOffDescription = context.resources.getString(R.string.one_off_purchase)
        }

        // This holds a string resource id, not text. A period matching neither the year nor the
        // week regex falls back to per_month. subscriptionPeriod must be non-null for every
        // product, one-off included, or !! throws.
        val subType = when {
            BillingPeriods.yearRegex matches iabProduct.subscriptionPeriod!! -> R.string.per_year
            BillingPeriods.weekRegex matches iabProduct.subscriptionPeriod!! -> R.string.per_week
            else -> R.string.per_month
        }

        // By position, the two descriptions fill the free-trial and explanation fields, the title
        // fills the type, the price fills the cost, and subType becomes priceDetails. Both save
        // visibilities are always INVISIBLE here.
        result.value = ZalnoZaViewData(
            subscriptionDescription, oneOffDescription, iabProduct.title,
            iabProduct.price, View.INVISIBLE, View.INVISIBLE, subType
        )
    }

    fun buy() {
        Log.i("INAP_BUY_CLICKED", "INSTANCE: $subscriptionManager")
        product?.run {
            subscriptionManager.purchaseProduct(this, PurchaseCallback(this, this@SubscriptionViewModel))
        }
    }

    class PurchaseCallback(
        private val product: IabProduct,
        private val viewModel: SubscriptionViewModel
    ) : PurchaseListener {

        override fun onPurchaseFailed(productId: String, errorMessage: String) {
            viewModel.listener?.onPurchaseFailed(productId, errorMessage)
        }

        /**
         * The purchase is logged and flushed, and the check time is recorded, all before the
         * listener hears of the success.
         */
        override fun onPurchaseSucceeded(purchase: IabPurchase) {
            FacebookEventLogger().run {
                logIabPurchase(product)
                logEvent("Begin Subscription")
                flush()
            }

            viewModel.subscriptionRepository.updateLastCheckTime()

            viewModel.listener?.onPurchaseSucceeded(purchase)
        }

        override fun onPurchaseError(productId: String) {
            viewModel.listener?.onPurchaseError(productId)
        }
    }

    companion object
}
