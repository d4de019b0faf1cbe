/*
 * Wraps the Facebook SDK calls the app makes: event and purchase logging, email login, SDK
 * start-up and deferred deep links. Most entry points first call isConfigured, which looks up a
 * string resource named facebook_app_id, and return early when it is missing or empty. Logging
 * goes through one FacebookLogger held in cachedLogger, which is created on the first configured
 * getLogger call and reused after that.
 */
package app.mediapicker

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.facebook.login.LoginManager

import analytics.FacebookLogger
import sdk.AppEventsLauncher
import deeplinks.DeepLinkData
import app.logging.Logger2

import java.math.BigDecimal
import java.util.Currency

import uk.co.valroro.dadaf.R

object FacebookHelper {
  private var cachedLogger: FacebookLogger? = null

  private val EMAIL_PERMISSIONS = listOf("email")

  @JvmStatic
  fun activateApp(context: Context) {
    this.getLogger(context)?.activate()
  }

  /**
   * A null argument logs nothing; otherwise the bundle and uri are written at warn level.
   * fetchDeferredDeepLink passes its callback result here.
   */
  fun logDeepLinkData(deepLinkData: DeepLinkData?) {
    deepLinkData?.let {
      val bundle = it.bundle()
      val uri = it.uri()

      Logger2.warn("FacebookHelper", "Facebook bundle: $bundle")
      Logger2.warn("FacebookHelper", "Facebook uri: $uri")
    }
  }

  @JvmStatic
  fun logEvent(context: Context, eventName: String?, bundle: Bundle?) {
    getLogger(context)?.logEvent(eventName, bundle)
  }

  @JvmStatic
  fun logPurchase(context: Context, purchaseAmount: BigDecimal?, currency: Currency?, bundle: Bundle?) {
    getLogger(context)?.logPurchase(purchaseAmount, currency, bundle)
  }
  
  fun initializeSdk(application: Application) {
    // Are the integration details configured?
    if (!isConfigured(application)) {
      return
    }

    FacebookLogger.Companion.initialize(application)
  }


  fun logInWithEmail(activity: Activity) {
    if (!isConfigured(activity)) {
      return
    }

    LoginManager.getInstance().logInWithReadPermissions(activity, FacebookHelper.EMAIL_PERMISSIONS)
  }

  /**
   * Returns null while unconfigured, so logEvent, logPurchase and activateApp skip their work
   * through ?. instead of failing. Nothing in this object clears the cached logger once it is set.
   */
  fun getLogger(context: Context): FacebookLogger? {
    // Are the integration details configured?
    if (!isConfigured(context)) {
      return null
    }

    if (cachedLogger == null) {
      cachedLogger = FacebookLogger.Companion.create(context)
    }

    return cachedLogger
  }

  fun isConfigured(context: Context): Boolean {
    // Are the integration details configured?
    val applicationKeyRes = context.resources.getIdentifier("facebook_app_id", "string", context.packageName)
    if (applicationKeyRes == 0) {
      return false
    }

    val facebookAppId = context.resources.getString(applicationKeyRes)

    return facebookAppId.isNotEmpty()
  }

  fun isLoginEnabled(context: Context): Boolean {
    // && checks the boolean resource first, so isConfigured runs only when login is switched on.
    return context.resources.getBoolean(R.bool.facebook_login_enabled) && isConfigured(context)
  }

  fun fetchDeferredDeepLink(context: Context) {
    // Are the integration details configured?
    if (!isConfigured(context)) {
      return
    }

    DeepLinkData.fetchDeferred(context) { t -> logDeepLinkData(t) }
  }

  fun enableAutoLogging(context: Context) {
    // Are the integration details configured?
    if (!isConfigured(context)) {
      return
    }

    AppEventsLauncher.initialize(context)
  }

}
