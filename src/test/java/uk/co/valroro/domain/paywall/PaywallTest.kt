/*
 * Checks the subscription gate that a member meets right after signing in, and that a purchase
 * reported by the store does not let the member through on its own. The server is given one plan
 * before signIn, so the start routes to PayWallActivityV2.
 */
package uk.co.valroro.domain.paywall

import android.content.Intent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import stubs.server.purchases
import uk.co.valroro.activity.AppTest

class PaywallTest : AppTest() {

    /**
     * A community that sells a subscription: the start shows its paywall to the unpaid member, who
     * can't leave it. A purchase the Play store reports (its broadcast, to the billing client's own
     * listener) is first acknowledged with the store; with no store here that fails, so nothing is
     * sent to the server and the member stays out.
     */
    @Test
    fun `an unpaid member meets the paywall and stays out`() {
        // Maps a plan name to the product id that the purchase below uses.
        server.subscriptionPlans["Premium"] = "premium_monthly"
        // Onboarding is marked done, so the missing subscription is the only thing that shapes
        // where the start goes.
        server.owner.onboardingCompleted = true
        val start = signIn()
        assertEquals(PayWallActivityV2::class.java.name, start.component?.className)
        val paywall = open<PayWallActivityV2>(start)
        assertTrue(showWhen(paywall) { "Start your free trial today" in it && "Log out" in it })
        // Back is swallowed, so the activity stays open.
        paywall.onBackPressed()
        assertFalse(paywall.isFinishing)

        // Built in the store's purchase JSON shape, with purchaseState 0 and acknowledged false,
        // so the app has to acknowledge the purchase first.
        val purchase = JSONObject(mapOf("orderId" to "GPA.1", "packageName" to paywall.packageName, "productId" to "premium_monthly",
            "purchaseTime" to System.currentTimeMillis(), "purchaseState" to 0, "purchaseToken" to "token-1", "acknowledged" to false))
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.android.vending.billing.PURCHASES_UPDATED")
            .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", "signature"))
        // The predicate never holds, so this always waits the full five seconds while the
        // broadcast and the acknowledgement attempt run.
        showWhen(paywall, seconds = 5) { false }
        assertTrue(server.purchases.isEmpty())
        assertFalse(paywall.subscriptionRepository.isSubscribed())
        assertFalse(paywall.isFinishing)
    }
}
