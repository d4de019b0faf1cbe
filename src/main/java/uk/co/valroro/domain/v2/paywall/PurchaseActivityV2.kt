/*
 * Reuses the paywall screen as a purchase step that reports back to its caller. On a completed
 * purchase it logs an analytics event and adds a true purchase_completed flag to its intent. It
 * then sets RESULT_OK and finishes instead of opening the profile.
 */
package uk.co.valroro.domain.v2.paywall

import android.app.Activity
import android.os.Bundle

import lib.android.app.core.kernel.service.billing.AnalyticsNames
import lib.android.app.core.kernel.service.billing.PurchaseListener
import lib.android.app.core.kernel.support.analytics.Analytics

import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase

class PurchaseActivityV2 : PayWallActivityV2(), PurchaseListener {
    companion object {
        /**
         * Key of the boolean flag that callers read from the result intent.
         */
        var completedExtraKey = "purchase_completed"
    }

    override fun onPurchaseComplete(purchase: IabPurchase) {
        Analytics.track(AnalyticsNames.prefix() + "_" + "PurchaseV2", "Complete")
        val resultBundle = Bundle().apply {
            putBoolean(completedExtraKey, true)
        }
        intent.putExtras(resultBundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attach(this)
        // Set after the parent's onCreate has already started loading subscriptions.
        viewModel.isPurchaseMode = true
    }

    override fun onPurchaseError(productId: String, errorMessage: String) {
    }

    override fun onPurchaseCancelled(productId: String) {
    }
}
