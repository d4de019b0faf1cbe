/*
 * Wraps one Facebook AppEventsLogger, made in create for the given context. initialize sets up the
 * Facebook SDK for the application. logEvent and logPurchase pass their arguments, nulls included,
 * straight to that logger.
 */
package analytics

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

/** The app's events as Facebook's app-events logger records them. */
class FacebookLogger private constructor(private val context: Context, private val logger: AppEventsLogger) {

    /** Records that the app was opened. */
    fun activate() {
        AppEventsLogger.activateApp(context)
    }

    fun logEvent(eventName: String?, bundle: Bundle?) {
        logger.logEvent(eventName, bundle)
    }

    fun logPurchase(purchaseAmount: BigDecimal?, currency: Currency?, bundle: Bundle?) {
        logger.logPurchase(purchaseAmount, currency, bundle)
    }

    companion object {
        fun initialize(application: Application) {
            // sdkInitialize is deprecated in the Facebook SDK, hence the suppression.
            @Suppress("DEPRECATION")
            FacebookSdk.sdkInitialize(application)
        }

        fun create(context: Context) = FacebookLogger(context, AppEventsLogger.newLogger(context))
    }
}
