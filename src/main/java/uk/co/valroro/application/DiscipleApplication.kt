/*
 * Builds the app's dependency graph, starts the third-party SDKs in a fixed order in onCreate, and
 * tracks whether the user is coming back from the background. startInactivityTimer and
 * checkForceUpgrade share comingFromBackground, configLoading, the timer and the config
 * subscriptions. The timer sets the flag to true after the timeout, and checkForceUpgrade cancels
 * the timer and clears the flag. A checkForceUpgrade call that lands inside that window therefore
 * counts as the same session. The companion object holds process-wide state: the instance and the
 * foreground and started flags.
 */
package uk.co.valroro.application

import app.actionbar.FollowChangeListener
import app.analytics.TaplyticsTracker
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import app.config.ConfigurationRepository
import app.di.factories.AppModule
import app.di.factories.RxErrorHandler
import app.ext.getServerUrl
import app.ext.getVersionCode
import com.google.firebase.FirebaseApp
import app.injection.AppComponent
import app.injection.DiscipleComponent
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.reactivex.plugins.RxJavaPlugins
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import rx.Subscription
import app.logging.LiveStreamLogger
import app.logging.Logger2
import app.logging.NoOpLogSink
import app.logging.SelsaTiaLogger
import app.mediapicker.FacebookHelper
import app.subscription.SubscriptionState
import app.theme.ThemeManager
import com.google.android.gms.analytics.GoogleAnalytics
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.app.ForceUpgradeListener
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import io.reactivex.disposables.Disposable
import androidx.multidex.MultiDex
import uk.co.valroro.disciple.core.repository.app.enterpriseDistribution

open class DiscipleApplication : Application() {
    /**
     * Starts true, so the first checkForceUpgrade in the process is handled as a return from the
     * background: the configuration is cleared and a cleanup message is sent.
     */
    private var comingFromBackground = true
    /**
     * Set once a SOFT prompt has been shown and never reset here, so the soft prompt appears at
     * most once per application instance; HARD prompts ignore it.
     */
    var softUpgradeShown = false
    /**
     * Set to true when checkForceUpgrade clears the configuration, and back to false on every
     * emission of the watched configuration.
     */
    var configLoading = false

    var inactivityTimer: Timer? = null
    var inactivityTask: TimerTask? = null

    /**
     * Weak, so the long-lived application does not keep a finished screen alive; once the listener
     * is collected, get() returns null and prompts are skipped.
     */
    var forceUpgradeListenerRef: WeakReference<ForceUpgradeListener>? = null
    var configSubscription: Disposable? = null
    var subscription: Subscription? = null
    lateinit var customTheme: ThemeManager
    lateinit var gAnalytics: GoogleAnalytics
    lateinit var componentNotStatic: AppComponent

    fun analyticsFacade() = analyticsEventsFacade

    /** The component under the names the screens and dialogs read it by. */
    fun component(): AppComponent = componentNotStatic
    val component: AppComponent get() = componentNotStatic
    val appComponent: AppComponent get() = componentNotStatic
    fun appComponent(): AppComponent = componentNotStatic
    val applicationComponent: AppComponent get() = componentNotStatic
    val daggerForApp: AppComponent get() = componentNotStatic

    lateinit var taplyticsTracker: TaplyticsTracker

    lateinit var subscriptionRepository: SubscriptionState
    lateinit var appRepository: AppRepository
    lateinit var configurationService: ConfigurationRepository
    lateinit var selsaTiaLogger: LiveStreamLogger

    lateinit var analyticsEventsFacade: AnalyticsEventsFacade

    /**
     * Creates a new Timer on every call and schedules a one-shot task after
     * inactivityTimeoutMillis. For example, if this is called at t=0 and no checkForceUpgrade
     * follows by t=2000 ms, the flag becomes true. It also stops listening for configuration
     * updates.
     */
    fun startInactivityTimer() {
        inactivityTimer = Timer()
        // Once the timeout passes without a new activity, the app counts as coming from the background
        inactivityTask =
            object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    comingFromBackground = true
                }
            }
        inactivityTimer?.schedule(inactivityTask, inactivityTimeoutMillis)
        // Only live subscriptions are released: the RxJava 2 Disposable here and the RxJava 1
        // Subscription below.
        if (configSubscription != null && !configSubscription!!.isDisposed) {
            configSubscription?.dispose()
        }
        if (subscription != null && !subscription!!.isUnsubscribed()) {
            subscription!!.unsubscribe()
        }
    }

    /**
     * Depends on appRepository, so it must run after initComponent; if the registration has no
     * sentry settings or they are disabled, Sentry is not started.
     */
    open fun initSentry() {
        val sentryDto = appRepository.appRegistration().sentry()

        if (sentryDto != null && sentryDto.enabled) {
            SentryAndroid.init(this) { options: SentryAndroidOptions ->
                options.release = "3.52"
                options.tracesSampleRate = sentryDto.tracesSampleRate
                options.setTag("disciple.application_id", packageName)
            }
        }
    }

    private val appsFlyerListener = object : AppsFlyerConversionListener {
        override fun onAppOpenAttribution(map: Map<String, String>) = Unit
        override fun onAttributionFailure(s: String) = Unit
        override fun onConversionDataFail(s: String) = Unit
        override fun onConversionDataSuccess(map: Map<String, Any>) = Unit
    }

    /**
     * Applies the prompt rule in two passes. One pass reacts to each configuration emission; the
     * other runs at once against the locally loaded JSON configuration.
     */
    fun checkForceUpgrade(
        activity: Activity?,
        forceUpgradeListener: ForceUpgradeListener?,
    ) {
        forceUpgradeListenerRef = WeakReference(forceUpgradeListener)
        configSubscription =
            appRepository.watchConfigurationUpdate()
                .subscribe { configurationDto: ConfigurationDto? ->
                    configLoading = false
                    if (configurationDto != null) {
                        // This pass reads enterpriseDistribution from the repository, while the
                        // immediate pass below reads it from the loaded JSON.
                        val isEnterpriseDistribution = appRepository.enterpriseDistribution
                        val forceUpdateType = appRepository.getForceUpdateType(isEnterpriseDistribution)
                        if (forceUpgradeListenerRef?.get() != null) {
                            // SOFT is shown only once, guarded by softUpgradeShown; HARD is shown
                            // every time; any other type shows nothing.
                            if (forceUpdateType == ForceUpgradeListener.ForceUpgradeType.SOFT && !softUpgradeShown) {
                                forceUpgradeListenerRef?.get()?.onShowForceUpgrade(forceUpdateType)
                                softUpgradeShown = true
                            } else if (forceUpdateType == ForceUpgradeListener.ForceUpgradeType.HARD) {
                                forceUpgradeListenerRef?.get()?.onShowForceUpgrade(forceUpdateType)
                            }
                        }

                        if (configurationDto.taplyticsEnabled) {
                            taplyticsTracker.start(this@DiscipleApplication)
                        }
                    }
                    // Runs for every emission, even a null configuration.
                    subscriptionRepository.refresh()
                }

        // Lets a prompt appear without waiting for the subscription above to emit.
        val configurationDto = configurationService.loadJsonConfiguration()
        val forceUpdateType =
            appRepository.getForceUpdateType(configurationDto.enterpriseDistribution)

        if (forceUpgradeListenerRef?.get() != null) {
            if (forceUpdateType == ForceUpgradeListener.ForceUpgradeType.SOFT && !softUpgradeShown) {
                forceUpgradeListenerRef?.get()?.onShowForceUpgrade(forceUpdateType)
                softUpgradeShown = true
            } else if (forceUpdateType == ForceUpgradeListener.ForceUpgradeType.HARD) {
                forceUpgradeListenerRef?.get()?.onShowForceUpgrade(forceUpdateType)
            }
        }

        // Skipped only when the user is still in the same session and a load is already pending.
        // For example, comingFromBackground=false with configLoading=true does not clear the
        // configuration a second time.
        if (comingFromBackground || !configLoading) {
            Logger2.warn("DiscipleApplication", "SUBSCRIPTION STATE <<RELOAD>>$comingFromBackground $configLoading")
            configurationService.clearConfiguration()
            configLoading = true
        }

        if (comingFromBackground) {
            Logger2.warn("DiscipleApplication", "The Application is coming from the background enabling location service....")
            analyticsEventsFacade.sendCleanupMessage(this@DiscipleApplication)
        }

        // Cancelling here stops a pending task from flipping the flag after the user has already
        // returned.
        if (inactivityTask != null) {
            inactivityTask?.cancel()
        }
        inactivityTimer?.cancel()
        if (activity is FollowChangeListener) {
            // The activity is told before the flag is reset, so it receives the value this call
            // acted on.
            activity.onApplicationResumed(comingFromBackground)
        }
        // Cleared last; later calls see false until the timer fires again.
        comingFromBackground = false
    }

    companion object {
        /**
         * Set in onCreate before super.onCreate; until then requireInstance throws a
         * NullPointerException.
         */
        private var instance: DiscipleApplication? = null

        private var inForeground: Boolean = false

        private var appStarted: Boolean = false

        fun setAppStarted(appStarted: Boolean) {
            Companion.appStarted = appStarted
        }

        /** True while no StartupActivity has run in this process. */
        fun wasAppDead() = !appStarted

        fun isInForeground(): Boolean {
            return inForeground
        }

        fun setInForeground(inForeground: Boolean) {
            Companion.inForeground = inForeground
        }

        fun requireInstance(): DiscipleApplication {
            return instance!!
        }

        fun getInstance() = requireInstance()

        /**
         * Returns null when there is no instance. If the instance exists but initComponent has not
         * run, reading the lateinit field throws UninitializedPropertyAccessException.
         */
        fun getComponentOrNull(): AppComponent? = instance?.componentNotStatic

        fun appComponent() = getComponentOrNull()

        @JvmField
        val inactivityTimeoutMillis: Long = TimeUnit.SECONDS.toMillis(2)

        @JvmStatic
        fun getInstallTime(context: Context): Long {
            return context.getVersionCode()
        }

        /**
         * Needs the instance and throws without it; getAppIdFrom below works from any Context.
         */
        fun getAppId() = requireInstance().getServerUrl()

        fun baseUrl() = getAppId()

        fun getAppIdFrom(context: Context): String {
            return context.getServerUrl()
        }

        fun getApplicationId(context: Context) = getAppIdFrom(context)
    }

    /**
     * The lateinit fields such as appRepository and selsaTiaLogger become usable only after inject
     * returns.
     */
    open fun initComponent() {
        componentNotStatic = DiscipleComponent.builder()
            .appModule(AppModule(this))
            .apiModule(ApiModule())
            .build()
        componentNotStatic.inject(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Done in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded from then on.
        MultiDex.install(this)
    }

    /**
     * The order matters. initComponent injects appRepository and selsaTiaLogger, so initSentry,
     * initLogging and initAppsFlyer must run after it. The instance is set before super.onCreate
     * so requireInstance works from that point on.
     */
    override fun onCreate() {
        customTheme = ThemeManager(this)
        gAnalytics = GoogleAnalytics.getInstance(this)
        gAnalytics.setDryRun(false)
        instance = this

        super.onCreate()

        // Sends errors that RxJava 2 cannot deliver to a subscriber to RxErrorHandler.
        RxJavaPlugins.setErrorHandler(RxErrorHandler)

        // These two need no injected fields, so they can run before initComponent.
        initCrashReporting()
        initSdk()
        initComponent()
        initSentry()
        initLogging()
        initAppsFlyer()

        initCalligraphy()
    }

    open fun initAppsFlyer() {
        // When the feature is off, AppsFlyer is never initialised or started.
        if (!appRepository.appFeatures().appsflyerEventsEnabled()) return

        val appsFlyerKey = this.resources.getString(R.string.appsflyer_key)
        AppsFlyerLib.getInstance()
            .init(appsFlyerKey, appsFlyerListener, this)
        AppsFlyerLib.getInstance().startTracking(this)
    }

    open fun initLogging() {
        // Only errors are sent on, to SelsaTia. Debug and info messages are discarded.
        Logger2.initialize(
            debug = NoOpLogSink(),
            info = NoOpLogSink(),
            error = SelsaTiaLogger(selsaTiaLogger, isArtist = true),
        )
    }

    open fun initCrashReporting() {
        FacebookHelper.enableAutoLogging(this)
        FacebookHelper.initializeSdk(this)
        FacebookHelper.fetchDeferredDeepLink(this)
    }

    open fun initSdk() {
        FirebaseApp.initializeApp(this)
    }

    /**
     * Views take their font from the fontPath attribute, and fall back to the regular font
     * resource when none is set.
     */
    open fun initCalligraphy() {
        ViewPump.init(
            ViewPump.builder().addInterceptor(
                CalligraphyInterceptor(
                    CalligraphyConfig.Builder()
                        .setDefaultFontPath(getString(R.string.font_regular))
                        .setFontAttrId(R.attr.fontPath)
                        .build(),
                ),
            ).build(),
        )
    }

    /**
     * Opens the launcher's home screen without finishing any activity or the process.
     * FLAG_ACTIVITY_NEW_TASK is required because the start comes from the Application context, not
     * an Activity.
     */
    fun goToHomeScreen() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Only sends the user to the home screen; the process keeps running.
     */
    fun exitApp() = goToHomeScreen()

}
