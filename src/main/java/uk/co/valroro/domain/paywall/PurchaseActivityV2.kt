/*
 * A purchase screen built on the paywall. It keeps the parent's layout and flows, but on a
 * successful purchase it returns RESULT_OK to its caller with the completed flag set, then closes
 * instead of opening the account screen.
 */
package uk.co.valroro.domain.paywall

import android.app.Activity
import android.os.Bundle
import app.logging.Logger2
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase

class PurchaseActivityV2 : PayWallActivityV2() {
    /**
     * Every key accessor returns completedKey, so a caller reading any of them reads the extra set
     * in onPurchaseSucceeded. Its setter is private to this companion.
     */
    companion object Keys {
        var completedKey = "purchase_completed"
            private set

        /** The result extra that tells a purchase completed. */
        val PURCHASE_SUCCESS_KEY: String
            get() = completedKey

        val FIELD_PURCHASED: String
            get() = completedKey

        val isSubscribedKey: String
            get() = completedKey

        fun extraKey() = completedKey
    }

    override fun onPurchaseSucceeded(purchase: IabPurchase) {
        Logger2.d("TEST_NEW_LIB_PurchaseV2", "Complete")
        val b = Bundle()
        b.putBoolean(completedKey, true)
        val intent = getIntent()
        intent.putExtras(b)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm.setPurchaseListener(this)
        vm.setSubscribedOverride(true)
    }

    override fun onPurchaseFailed(productId: String, errorMessage: String) {}

    override fun onPurchaseError(productId: String) {}
}
