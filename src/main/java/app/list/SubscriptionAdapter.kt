/*
 * Shows purchasable products as RecyclerView rows and starts a purchase when a row is tapped.
 * onBindViewHolder hands the whole list, the position and the collaborators to ViewHolder.bind,
 * which fills in the row's text views and installs the click handler. The click goes through the
 * billing client with a wrapping PurchaseListener. On success that listener logs, records a check
 * time and shows a toast, and it forwards each outcome to the outer listener. setProducts replaces
 * the list and redraws; a null list shows no rows.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.logging.Logger2
import app.subscription.BillingClient
import app.subscription.PurchaseListener
import app.subscription.SubscriptionState
import app.ui.resources.ViewIds
import ui.widget.bindClick
import uk.co.valroro.application.FacebookEventLogger
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.theme.widget.text.DTextView

class SubscriptionAdapter(
    private var products: List<IabProduct>?,
    var listener: PurchaseListener?,
    var subscriptionManager: BillingClient?,
    var subscriptionRepository: SubscriptionState
) : RecyclerView.Adapter<SubscriptionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_subscription, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        products?.let {
            holder.bind(it, position, listener, subscriptionManager, subscriptionRepository)
        }
    }

    override fun getItemCount(): Int {
        // A null list reports 0 rows, so onBindViewHolder is only asked to bind when products
        // exist.
        products?.let { return it.size }

        return 0
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            subscriptionList: List<IabProduct>,
            position: Int,
            listener: PurchaseListener?,
            subscriptionManager: BillingClient?,
            subscriptionRepository: SubscriptionState
        ) {
            val product = subscriptionList[position]

            // Subscriptions show a fixed start text instead of their description, and only when
            // the description is non-blank. Otherwise the description view keeps whatever text it
            // already had. The type view is not set on this branch.
            if (product.isSubscription) {
                val freeTrialDescription = product.description
                if (freeTrialDescription != null && !freeTrialDescription.isBlank()) {
                    val freeTrialTextView: DTextView =
                        itemView.findViewById(ViewIds.subscriptionDescription)

                    freeTrialTextView.text =
                        itemView.context.getString(R.string.dialog_no_subscription_start)
                }
            } else {
                itemView.findViewById<DTextView>(ViewIds.subscriptionDescription).text = product.description
                itemView.findViewById<DTextView>(ViewIds.subscriptionType).text =
                    itemView.context.resources.getString(R.string.one_off_purchase)
            }

            itemView.findViewById<DTextView>(ViewIds.subscriptionTitle).text = product.title
            itemView.findViewById<DTextView>(ViewIds.subscriptionPrice).text = product.price
            // enabled is the constant true, so the info layout and icon are hidden on every bind.
            if (enabled) {
                itemView.findViewById<LinearLayout>(ViewIds.subscriptionInfoLayout).visibility =
                    View.INVISIBLE
                itemView.findViewById<ImageView>(ViewIds.subscriptionInfoIcon).visibility =
                    View.INVISIBLE
            }

            itemView.findViewById<DTextView>(ViewIds.subscriptionPrice).text = product.price

            // Period strings are matched whole as ISO 8601 durations: "P1Y" gives per_year, "P2W"
            // gives per_week, and anything else, such as "P1M" or "P1Y6M", gives per_month.
            itemView.findViewById<DTextView>(ViewIds.subscriptionPeriod).setText(
                when {
                    YEAR_PATTERN.matches(product.subscriptionPeriod!!) -> R.string.per_year
                    WEEK_PATTERN.matches(product.subscriptionPeriod!!) -> R.string.per_week
                    else -> R.string.per_month
                }
            )

            // The handler captures the product and listener passed to this bind call.
            itemView.bindClick {
                Logger2.debug(
                    "TEST_NEW_LIB_SUB",
                    "INSTANCE: " + subscriptionManager + " " + product
                )

                // A tap does nothing when subscriptionManager is null. Otherwise the anonymous
                // listener adds local side effects and forwards every outcome to the outer
                // listener, which may itself be null.
                subscriptionManager?.purchaseProduct(product, object : PurchaseListener {
                    override fun onPurchaseFailed(productId: String, errorMessage: String) {
                        Logger2.debug("TEST_NEW_LIB_SUB", "error $listener")
                        listener?.onPurchaseFailed(productId, message = errorMessage)
                    }

                    override fun onPurchaseSucceeded(purchase: IabPurchase) {
                        // A new logger is created for each success; it records the product
                        // purchase and an event, then flushes at once.
                        FacebookEventLogger().apply {
                            logIabPurchase(product)
                            logEvent("Begin Subscription")
                            flush()
                        }

                        // The check time is updated before the toast appears and before the outer
                        // listener hears of the success.
                        subscriptionRepository.updateLastCheckTime()
                        Logger2.debug("TEST_NEW_LIB_SUB", "success $listener")

                        Toast.makeText(
                            itemView.context,
                            itemView.context.getString(R.string.resub_page_payment_successful_message),
                            Toast.LENGTH_SHORT
                        ).show()

                        listener?.onPurchaseSucceeded(purchase)
                    }

                    override fun onPurchaseError(productId: String) {
                        Logger2.debug("TEST_NEW_LIB_SUB", "work in progress $listener")
                        listener?.onPurchaseError(productId)
                    }
                })
            }
        }
    }

    /**
     * Stores the given list reference as is and redraws every row, since no per-item change is
     * reported.
     */
    fun setProducts(data: List<IabProduct>) {
        this.products = data
        this.notifyDataSetChanged()
    }

    companion object {
        val YEARLY_LABEL = "Yearly"
        var MONTHLY_LABEL: String = "Monthly"
        val enabled = true

        // ISO 8601 durations of the subscription periods
        val YEAR_PATTERN = Regex("P[0-9]+Y")
        val MONTH_PATTERN = Regex("P[0-9]+M")
        /**
         * matches() requires the whole string to fit, so "P2W" matches but "P2W3D" does not.
         */
        val WEEK_PATTERN = Regex("P[0-9]+W")
    }
}
