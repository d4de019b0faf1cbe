/*
 * Builds AndroidBillingRepositoryImpl billing clients for an activity from dependencies shared
 * across screens, and remembers the last client it built. getComponent reuses that client when one
 * exists and otherwise builds one. createComponent always builds a new client and replaces the
 * remembered one.
 */
package billing

import android.app.Activity
import app.analytics.AnalyticsTrackerTarget
import app.startup2.StartupRepository
import app.subscription.BillingClient
import app.subscription.SubscriptionState
import subscription.SubscriptionService
import uk.co.valroro.application.FacebookEventLogger
import uk.co.valroro.disciple.core.repository.app.AppRepository

internal class DefaultActivityComponentProvider(private val billingService: SubscriptionService,
                                                private val appRepository: AppRepository,
                                                private val userSessionTracker: AnalyticsTrackerTarget,
                                                private val facebookEvents: FacebookEventLogger,
                                                private val startupRepository: StartupRepository,
                                                private val subscriptionRepository: SubscriptionState) : BillingRepositoryFactory {

    /**
     * Set only by createComponent. It keeps the activity reference of the client it holds.
     */
    private var cachedComponent: BillingClient? = null

    /**
     * Example: calling this with activity A builds and caches a client, and a later call with
     * activity B returns A's client.
     */
    override fun getComponent(activity: Activity): BillingClient =
            cachedComponent ?: createComponent(activity)

    override fun createComponent(activity: Activity): BillingClient {

        val component = AndroidBillingRepositoryImpl(activity = activity,
                billingService = billingService,
                appRepository = appRepository,
                userSessionTracker = userSessionTracker,
                facebookEvents = facebookEvents,
                startupRepository = startupRepository,
                subscriptionRepository = subscriptionRepository)

        cachedComponent = component

        return cachedComponent!!
    }
}
