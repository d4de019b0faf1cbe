package billing

import android.app.Activity
import app.subscription.BillingClient

interface BillingRepositoryFactory {

    fun getComponent(activity: Activity): BillingClient

    /**
     * Builds a fresh client; the default provider also caches it, replacing any earlier one.
     */
    fun createComponent(activity: Activity): BillingClient

    /** The fresh client under the name the base screens call. */
    fun create(activity: Activity): BillingClient = createComponent(activity)
}
