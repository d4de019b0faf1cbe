/*
 * Base activity behind the main navigation screens. It ties the lifecycle to setup and teardown.
 * onCreate injects dependencies, connects billing and watches the session and in-app event bus.
 * onResume binds the banner views and subscribes to notification counts, deep links, config
 * updates and live stream state. onPause undoes most of that. Startup data, loaded on demand,
 * drives the terms screen, the paywall, PubNub setup, the billing refresh and the notification
 * badge on the fourth bottom-nav item. Two banners share the screen, live stream and chat, and
 * each refuses to show over the other. Permission and activity results are forwarded to the
 * fragments inside the nav host.
 */
package uk.co.valroro.activity

import app.account.AccountApi
import app.account.NotificationHub
import app.actionbar.FollowChangeListener
import app.actionbar.HashtagActionBar
import app.actionbar.ShareUrlSource
import app.activities.ActivityRepository
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import billing.BillingRepositoryFactory
import app.chat3.PubNubClient
import app.util.ActivityChecks
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.deeplink.DeepLinkNavigator
import app.dialog.EmailConfirmationFragment
import app.dialog.UpgradeDialogFragment
import app.dialog.showMessageDialog
import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import app.inapp.events.MembershipAction
import app.ext.applyStatusBarColor
import app.ext.getDiscipleApplication
import app.di.factories.ExceptionWrapper
import app.di.factories.LogoutManager
import app.hashtags.HashtagRepository
import app.injection3.SubscriptionDialog
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.sentry.Sentry
import io.sentry.protocol.User
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.logging.Logger2
import app.logging.reportException
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.DeepLinkHandler
import app.mediapicker.PermissionRequester
import app.mediapicker.ResourceFormatter
import app.mediapicker.ShareHelper
import music3.MusicRepository
import app.music.player.ErrorDialog
import app.prefs.PreferenceStore
import pubnub.PubNubKeyProvider
import app.push.PushRegistrar
import refresh.UiRefreshListener
import app.screens.RxViewModel
import app.auth.vault.Interceptors
import rx.exceptions.OnErrorNotImplementedException
import settings.SettingsManager
import app.startup2.StartupRepository
import ui.style.activityComponent
import app.subscription.BillingClient
import app.subscription.SubscriptionState
import app.tabs.EventTracker
import app.ui.BaseActionBarFragment
import app.ui.StartupListener
import app.upload2.LocationTracker
import uk.co.valroro.api.MessageServiceInstantiate
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.DeepLinkRequestType
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.app.ForceUpgradeListener
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto
import uk.co.valroro.domain.account.UpdateAccountActivity
import uk.co.valroro.domain.livechat.ViewLiveStreamFragment2
import uk.co.valroro.domain.music.player.service.MediaPlayerService3
import uk.co.valroro.domain.notificationcentre.NotificationCentreFragment
import uk.co.valroro.domain.paywall.PayWallActivityV2
import uk.co.valroro.domain.paywall.PrePayWallActivity
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import uk.co.valroro.domain.welcome.TermsPolicyActivity

/**
 * Open base class that subclasses extend. They can override hooks such as showErrorToast,
 * showDeepLinkMessage, showBillingDialog and refresh. The lint suppression silences the warning
 * for an activity class that is not registered in the manifest.
 */
@SuppressLint("Registered")
open class MainNavActivity : RxViewModel(), ForceUpgradeListener, ShareUrlSource, UiRefreshListener,
    FollowChangeListener {

    companion object

    /**
     * Built on first access. It must not be read before onCreate has set navigationHandler and
     * injection has filled musicRepository and hashtagRepository. onResume attaches it and onPause
     * disposes its subscription.
     */
    val streamHelperLazy by lazy {
        HashtagActionBar(musicRepository, hashtagRepository, null, navigationHandler)
    }

    /** The action bar helper under the name the screens and fragments use. */
    val streamHelper: HashtagActionBar
        get() = streamHelperLazy
    /**
     * Collects subscriptions made while the screen is in use, such as the push settings write and
     * the activities count. Within this class it is cleared in onDestroy.
     */
    val resumeDisposables = CompositeDisposable()
    /**
     * Collects subscriptions made in onCreate. It is cleared when the session observer fires and
     * again in onDestroy.
     */
    private val createDisposables = CompositeDisposable()
    /**
     * Posted by showNotificationBanner to hide the chat banner after five seconds. If the chat
     * banner view was never bound, it does nothing.
     */
    private val hideBannerRunnable = Runnable {
        notificationBannerChat?.visibility = View.GONE
    }

    /**
     * Set in onCreate. onResume and onPause dereference it with !!, so they rely on onCreate
     * having run first.
     */
    private var discipleApplication: DiscipleApplication? = null
    /**
     * Built from the injected factory and connected in onCreate, then disconnected in onDestroy.
     */
    lateinit var billingRepository: BillingClient
    @Inject lateinit var billingRepositoryFactory: BillingRepositoryFactory
    @Inject lateinit var shareHelper: ShareHelper
    @Inject lateinit var localDataStorage: PreferenceStore
    @Inject lateinit var discipleLocationService: LocationTracker
    @Inject lateinit var permissionHelper: PermissionRequester
    @Inject lateinit var activityResultRouter: EventTracker
    @Inject lateinit var settingsRepository: SettingsManager
    @Inject lateinit var hashtagRepository: HashtagRepository
    @Inject lateinit var subscriptionRepository: SubscriptionState
    @Inject lateinit var liveStreamRepository2: LiveStreamRepository2
    @Inject lateinit var musicRepository: MusicRepository
    @Inject lateinit var startupRepository: StartupRepository
    @Inject lateinit var pubnubRepository: PubNubKeyProvider
    private val messageService = MessageServiceInstantiate()
    @Inject lateinit var accountRepository: AccountApi
    @Inject lateinit var accountNotificationRepository: NotificationHub
    @Inject lateinit var appConnectivityError: ExceptionWrapper
    @Inject lateinit var gcmManager: PushRegistrar
    @Inject lateinit var deepLinkHelper: ResourceFormatter
    @Inject lateinit var activitiesRepository: ActivityRepository
    @Inject lateinit var appRepository: AppRepository
    @Inject lateinit var deepLinkExecutor: DeepLinkExecutor
    @Inject lateinit var contentRepository: PubNubClient
    @Inject lateinit var eventBus: InAppEventHub
    @Inject lateinit var sessionObserver: Interceptors
    @Inject lateinit var appDataClearer: LogoutManager
    /**
     * Assigned first in onCreate because streamHelperLazy and the paywall and terms flows go
     * through it.
     */
    lateinit var navigationHandler: DefaultNavigationHandler
    /**
     * Kept apart from disposables so that onPause can dispose the config watch on its own and drop
     * the reference.
     */
    private var configSubscription: Disposable? = null

    /**
     * Filled by bindBannerViews on every resume. A field stays null when the layout lacks its id,
     * and the banner methods then skip that view.
     */
    private var liveStreamText: TextView? = null
    private var liveStreamBanner: View? = null
    private var liveStreamClose: View? = null
    private var notificationBannerChat: View? = null
    private var notificationBannerChatText: TextView? = null
    private var notificationBannerChatClose: View? = null
    private var eqIndicator: ImageView? = null
    /**
     * Created on the first resume and kept afterwards. Before that, updateMessageBannerCount and
     * showMessageBannerText do nothing.
     */
    var messageBanner: ErrorDialog? = null
        private set
    // Id of the stream whose banner the user closed
    private var currentStreamId: String? = null
    /**
     * Group of the stream whose banner is showing, kept so that a LEAVE event for that group can
     * hide the banner. hideLiveStreamBanner sets it back to null.
     */
    private var liveStreamGroupKey: String? = null

    /**
     * Wraps the base context with ViewPump so that view inflation in this activity passes through
     * its interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        navigationHandler = DefaultNavigationHandler(this)
        // Android requires window features to be requested before any content is added, so this
        // runs before super.onCreate and any layout.
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY)

        // Tints the status bar with the themed "top_bar_background" colour.
        applyStatusBarColor(activityComponent().colorFor("top_bar_background"))
        super.onCreate(savedInstanceState)
        // Every @Inject field is unset until this line runs. The billing setup, the Sentry user
        // and the observers below therefore have to come after it.
        getDiscipleApplication().component.inject(this)
        discipleApplication = application as DiscipleApplication
        billingRepository = billingRepositoryFactory.create(this)
        billingRepository.connect()

        setSentryUser()

        // Any emission of the session state logs the user out and drops the onCreate
        // subscriptions, including the event bus subscription added below.
        sessionObserver.state.observe(this) {
            appDataClearer.logout(this)
            createDisposables.clear()
        }
        val eventSubscription = eventBus.events
            .subscribe({ event ->
                when(event)  {
                    is InAppEvent.MemberEvent -> {
                        // Hides the live banner only when a member leaves the same group whose
                        // stream the banner is showing. Every other event is ignored.
                        if (event.type == MembershipAction.LEAVE
                            && event.groupKey == liveStreamGroupKey) {
                            hideLiveStreamBanner()
                        }
                    }
                    else -> {}
                }
            }, { ex ->
                reportException(MainNavActivity::class, ex, "eventBus.event")
            })
        // Lives until the session observer fires or the activity is destroyed.
        createDisposables.add(eventSubscription)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears both subscription lists. The disconnect pairs with the connect call made in
        // onCreate.
        createDisposables.clear()
        resumeDisposables.clear()
        billingRepository.disconnect()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that later getIntent calls see it rather than the one that
        // launched the activity.
        setIntent(intent)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The home/up button in the action bar acts like back.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onPause() {
        // An OnErrorNotImplementedException from super.onPause is swallowed so the teardown below
        // still runs.
        try {
            super.onPause()
        } catch (e : OnErrorNotImplementedException) {
            // Ignored
        }
        // Reverses what onResume started: the stream helper, location tracking, the config watch
        // and the live stream repository.
        streamHelperLazy.disposeSubscription()
        clearSubscriptions()
        // Starts the application's inactivity timer each time this screen leaves the foreground.
        discipleApplication!!.startInactivityTimer()
        discipleLocationService.stop()

        configSubscription?.dispose()
        configSubscription = null;
        liveStreamRepository2.detach()
    }

    private fun updateNotificationBadge(count: Int) {
        // If the layout has no bottom navigation view, the badge is left untouched.
        val bottomNav = window.decorView.findViewById(R.id.bottom_nav_view) as BottomNavigationView?
        bottomNav?.also {
            val bottomNavigationMenuView = it.getChildAt(0) as BottomNavigationMenuView
            // The badge lives on the fourth tab, index 3. The cast assumes the menu has at least
            // four items.
            val item = bottomNavigationMenuView.getChildAt(3) as BottomNavigationItemView
            val notificationView = item.findViewById<View>(R.id.badge)
            val messagesCountText = notificationView?.findViewById<TextView>(R.id.tv_messages_count)
            // Caps the text at two digits: 150 becomes "99+" and 7 stays "7".
            messagesCountText?.text = if (count > 99) "99+" else count.toString()
            notificationView?.apply {
                // Because of short-circuiting, the refresh runs only for a positive count. So with
                // count 4 and a notification centre on screen, the centre is refreshed and the
                // badge stays hidden. With count 0 the badge is hidden and nothing is refreshed.
                if (count > 0 && !refreshNotificationCentreIfShown()) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    // Refreshes every shown notification centre; returns whether one was shown
    fun refreshNotificationCentreIfShown(): Boolean {
        var refreshed = false
        // Only fragments directly under the nav host are checked, not deeper children.
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        fragment?.let { f ->
            f.childFragmentManager.fragments.forEach {
                if (it is NotificationCentreFragment) {
                    it.onRefresh()
                    refreshed = true
                }
            }
        }
        return refreshed
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs after the activity's own handling and passes the result to every fragment directly
        // inside the nav host, whether or not that fragment made the request.
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        fragment?.let { f ->
            f.childFragmentManager.fragments.forEach {
                it.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes itself as the listener, so a required upgrade comes back through
        // onShowForceUpgrade.
        discipleApplication!!.checkForceUpgrade(this, this)

        if (messageBanner == null) {
            messageBanner = ErrorDialog(this)
        }
        // Location tracking runs from each resume until the next onPause.
        discipleLocationService.start(this, appRepository)

        // Connection listener
        appConnectivityError.getLiveData().observe(this) { e ->
            messageBanner?.run { show() } ?: run {
                showErrorToast(e)
            }
        }

        // Must come before the subscriptions, because the banner methods they trigger read these
        // fields.
        bindBannerViews()
        // Live stream state is watched only for a signed-in account, as are the push registration
        // below.
        if (accountRepository.getCurrentAccount() != null) {
            subscribeToLiveStreamState()
        }
        // The notification, deep link and config watches are set up whether or not an account is
        // signed in.
        subscribeToEvents()

        // Registers for push and stores whether notifications are enabled
        if (accountRepository.getCurrentAccount() != null) {
            gcmManager.register(this, null)
            // Writes the current system notification state on every resume, so a change made in
            // system settings is stored the next time the screen returns.
            resumeDisposables.add(
                settingsRepository.setNotificationsEnabled(areNotificationsEnabled())
                    .subscribe { Logger2.warn("SettingsRepository", "notificaation flag set ") }
            )
        }

        liveStreamRepository2.attach()
        streamHelperLazy.attach(this)
        // Clearing the closed stream id lets a banner the user dismissed appear again after the
        // screen resumes.
        currentStreamId = null
    }

    /**
     * Called from onResume. Views missing from the current layout leave their field null.
     */
    fun bindBannerViews() {
        liveStreamText = findViewById(R.id.live_stream_text)
        liveStreamBanner = findViewById(R.id.live_stream_banner)
        liveStreamClose = findViewById(R.id.live_stream_close)
        notificationBannerChat = findViewById(R.id.notification_banner_chat)
        notificationBannerChatText = findViewById(R.id.notification_banner_chat_text)
        notificationBannerChatClose = findViewById(R.id.notification_banner_chat_close)
        eqIndicator = findViewById(R.id.eq_indicator)
    }

    /**
     * Default error display. Subclasses may override it with their own presentation.
     */
    open fun showErrorToast(e: Throwable) {
        Toast.makeText(this, e.localizedMessage, Toast.LENGTH_LONG).show()
    }

    /**
     * Sets up three watches. The notification count and deep link streams go into disposables; the
     * config watch goes into configSubscription, which onPause disposes.
     */
    open fun subscribeToEvents() {
        // subscribe to notifications update
        disposables.add(accountNotificationRepository.getNotificationsStream()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                showErrorToast(it)
            }
            .subscribe({
                // if we already got the notification count from F&M( notificationCentreRepository),
                // don't call loadStartupData(), it will call the same function to reading the count
                // again, causing another request to server.
                if (it == null) {
                    Logger2.warn("BaseActionBarActivity", "Requesting Notification data to server")
                    loadStartupData()
                } else {
                    updateNotificationBadge(it.newActivitiesCount)
                    Logger2.warn("BaseActionBarActivity", "Got cached data for F&M Notifications count, NOT requesting to server")
                }
            }, { ex ->
                reportException(MainNavActivity::class, ex, "getNotificationsStream")
            })
        )

        disposables.add(accountNotificationRepository.getDeepLinkStream()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                showErrorToast(it)
            }
            .subscribe({
                // Messages and friends links first ask the visible fragment. Live links are
                // skipped while the live screen is open. UNKNOWN and any other type fall through
                // to the message banner.
                when (it.type) {
                    DeepLinkRequestType.MESSAGES -> handleMessagesDeepLink(it)
                    DeepLinkRequestType.FRIENDS -> onFriendsDeepLink(it)
                    DeepLinkRequestType.LIVE -> onLiveDeepLink(it)
                    DeepLinkRequestType.UNKNOWN -> showDeepLinkMessage(it)
                    else -> showDeepLinkMessage(it)
                }
            }, { ex ->
                reportException(MainNavActivity::class, ex, "getDeepLinkStream")
            })
        )

        // Each config update reloads startup data when an account is signed in. Failures are only
        // logged.
        configSubscription = appRepository.watchConfigurationUpdate()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (accountRepository.getCurrentAccount() != null) {
                    loadStartupData()
                }
            }, { e ->
                Logger2.error("BaseActionBarActivity", "Error fetching new config ${e.message}")
            })
    }

    /**
     * Shows the banner only when handleDeepLinkInFragment returns true.
     */
    public fun handleMessagesDeepLink(deepLinkArguments: DeepLinkArguments) {
        if (handleDeepLinkInFragment(deepLinkArguments)) {
            showDeepLinkMessage(deepLinkArguments)
        }
    }

    open fun onFriendsDeepLink(deepLinkArguments: DeepLinkArguments?) {
        if (handleDeepLinkInFragment(deepLinkArguments)) {
            showDeepLinkMessage(deepLinkArguments)
        }
    }

    /**
     * While the live stream screen is open, live deep links show no banner.
     */
    fun onLiveDeepLink(deepLinkArguments: DeepLinkArguments) {
        if (!isLiveStreamFragmentShown()) {
            showDeepLinkMessage(deepLinkArguments)
        }
    }

    /**
     * Returns true unless the nav host's primary navigation fragment is a BaseActionBarFragment;
     * in that case canHandleDeepLink's answer is returned. With no nav host or no primary
     * fragment, the result is true.
     */
    open fun handleDeepLinkInFragment(deepLinkArguments: DeepLinkArguments?): Boolean {
        var handleInActivity = true
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.let {
            it.childFragmentManager.primaryNavigationFragment?.let {fragment ->
                if (fragment is BaseActionBarFragment) {
                    handleInActivity = fragment.canHandleDeepLink(deepLinkArguments)
                }
            }
        }
        return handleInActivity
    }

    /**
     * Null arguments or a null or empty message show nothing. Tapping the banner dismisses it and
     * then runs the deep link.
     */
    open fun showDeepLinkMessage(deepLinkArguments: DeepLinkArguments?) {
        if (deepLinkArguments != null) {
            val message = deepLinkArguments.message ?: ""
            if (message.isNotEmpty()) {
                showNotificationBanner(View.OnClickListener {
                    dismissChatBanner()
                    executeDeepLink(deepLinkArguments)
                }, message)
            }
        }
    }

    /**
     * Looks only at the first child of each NavHostFragment. A live stream fragment at any other
     * position does not count.
     */
    fun isLiveStreamFragmentShown(): Boolean {
        supportFragmentManager.fragments.forEach {
            if (it is NavHostFragment) {
                if (it.childFragmentManager.fragments.size  > 0) {
                    val subfragment = it.childFragmentManager.fragments.get(0)
                    if (subfragment is ViewLiveStreamFragment2) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Opens the paywall when shouldShowPaywall is true, the user is not subscribed and this
     * activity is none of the four paywall or legal screens. For example, true, not subscribed, in
     * MainNavActivity opens it; the same state inside PayWallActivityV2 does not.
     */
    private fun checkPaywallStatus() {
        val isFreeForAllEnabled = subscriptionRepository.shouldShowPaywall()
        val isSubscribed = subscriptionRepository.isSubscribed()

        val isPaywallRunning = this is PayWallActivityV2
                || this is PrePayWallActivity
                || this is UpdateAccountActivity
                || this is TermsPolicyActivity

        if (isFreeForAllEnabled && !isSubscribed && !isPaywallRunning) {


            navigationHandler.openPayWall(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The router sees the result first, then every fragment directly inside the nav host.
        activityResultRouter.route(requestCode, resultCode, data, this)
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        fragment?.let { f ->
            f.childFragmentManager.fragments.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
        // Refreshes only on RESULT_OK with the completedKey extra set to true. A missing extra
        // defaults to false, and null data fails the check.
        if (resultCode == Activity.RESULT_OK && data?.getBooleanExtra(PurchaseActivityV2.completedKey, false) == true) {
            refresh()
        }
    }

    // No-op by default
    override fun refresh() {
    }

    /**
     * A subscriber always passes. Otherwise access passes only when subscriberOnly is exactly
     * false. Null or true shows the billing dialog and returns false, so a non-subscriber opening
     * subscriber-only content gets the dialog.
     */
    open fun ensureSubscriberAccess(subscriberOnly: Boolean?): Boolean {
        val isSubscribed = subscriptionRepository.isSubscribed()

        val ensurePassed = isSubscribed || subscriberOnly == false
        if (!ensurePassed) {
            showBillingDialog()
        }
        return ensurePassed
    }

    open fun showLoginDialog() {
        val email = accountRepository.getCurrentAccount()?.email
        // Prefills the confirmation dialog with the account's email. With no account signed in,
        // null is passed.
        EmailConfirmationFragment.showEmailConfirmation(email, supportFragmentManager)
    }

    // Checks if the email is verified for the accessing user
    open fun checkEmailConfirmed(): Boolean {
        // Requires a signed-in account; with none, the !! throws a NullPointerException.
        val account = accountRepository.getCurrentAccount()!!
        val isConfirmed = account.isConfirmationSatisfied(appRepository.appFeatures().isEmailConfirmationEnabled())

        if (!isConfirmed) {
            showLoginDialog()
        }
        return isConfirmed
    }

    fun showLocationPromptIfNeeded() {
        // Only shows a message when location is not allowed. No permission request is made here.
        if (!ActivityChecks.isLocationAllowed(this)) {
            val errorDialog = ErrorDialog(this)
            errorDialog.show(getString(R.string.missing_permission))
        }
    }

    private fun refreshBillingData() {
        Logger2.warn("REFRESH BILLING","??")
        // Purchases are restored before the subscription state is refreshed. The log lines carry
        // no data.
        billingRepository.restorePurchases()
        Logger2.warn("REFRESH BILLING","UPDATE DONE ")
        subscriptionRepository.refresh()
        Logger2.warn("SUBSCRIPTION STATE: ", "refresh startup")
    }

    private fun subscribePubNub() {
        // When the publish key arrives, starts the message service with the application context.
        disposables.add(pubnubRepository.getPubNubPublishKey()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { messageService.execute(application) }
        )
    }

    fun updateMessageBannerCount(count: Int) {
        messageBanner?.setCount(count)
    }

    fun showMessageBannerText(text: String) {
        messageBanner?.setText(text)
    }

    fun setSentryUser() {
        val account = accountRepository.getCurrentAccount()
        // Sets only the user id. With no account, the Sentry user is left as it was.
        account?.let {
            val user = User()
            user.id = account.id
            Sentry.setUser(user)
        }
    }

    /**
     * Called when the notification stream has no cached count and on each config update while
     * signed in.
     */
    fun loadStartupData() {
        // Load a fresh copy of the account
        if (appRepository.appFeatures().isEmailConfirmationEnabled()) {
            val account = accountRepository.getCurrentAccount()
            // Only fetch if account is not confirmed yet
            if (account != null && !account.emailConfirmed) {
                disposables.add(accountRepository.fetchAccount()
                        .subscribe({ Logger2.error("BaseActionBarActivity", "user reloaded") }, { e ->
                            Logger2.error("BaseActionBarActivity", "Error reloading user ${e.message}")
                        })
                )
            }
        }

        // Every emitted response runs this chain again. The failure branch of fold does nothing.
        disposables.add(startupRepository.observeStartupResponse()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    it.fold({

                    }) { startupResponse ->
                        subscribeActivitiesCount()

                        // The terms flow is skipped on the terms screen itself so it does not open
                        // over itself.
                        if (this !is TermsPolicyActivity) {
                            showTermsPolicyDialog()
                        }
                        checkPaywallStatus()

                        // A response without a user counts as false for both role checks.
                        val isAdminOrArtist = startupResponse.user?.isAdministratorOrArtist() ?: false
                        val isContributorOrArtist = startupResponse.user?.isContributorOrArtist() ?: false

                        // PubNub is set up only when both role checks pass and no publish key is
                        // stored yet. Once a key exists, this step is skipped.
                        if (isAdminOrArtist && isContributorOrArtist) {
                            if (pubnubRepository.publishKey().isNullOrEmpty()) {
                                subscribePubNub()
                            }
                        }

                        // Then the notification updates subscription, the billing refresh and the
                        // fragment notification, in that order.
                        accountNotificationRepository.subscribeToUpdates()
                        refreshBillingData()
                        notifyStartupLoaded(startupResponse)
                    }
                }
        )
    }

    private fun subscribeActivitiesCount() {
        // Added to resumeDisposables. Failed counts are ignored and leave the badge unchanged.
        resumeDisposables.add(activitiesRepository.getActivitiesTotalCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    it.fold({
                    }) { count ->
                        updateNotificationBadge(count)
                    }
                })
    }

    /**
     * Only fragments directly inside the nav host that implement StartupListener receive the
     * response.
     */
    open fun notifyStartupLoaded(startupResponse: StartupResponse) {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        fragment?.let { f ->
            f.childFragmentManager.fragments.forEach {
                if (it is StartupListener) {
                    it.onStartupLoaded(startupResponse)
                }
            }
        }
    }

    override fun setShareUrl(url: String?, title: String?, colourId: String) {
        // Does nothing when the layout lacks share_indicator. A null url hides the icon; otherwise
        // it is tinted by colourId and shares with "Title" when no title is given.
        findViewById<ImageView>(R.id.share_indicator)?.also {share ->
            if (url != null) {
                share.visibility = View.VISIBLE
                share.setColorFilter(activityComponent().colorFor(colourId))
                share.setOnClickListener({
                    shareHelper.shareWithAppName(
                        url,
                        title ?: "Title",
                        this
                    )
                })
            } else {
                share.visibility = View.GONE
            }
        }
    }

    fun addMessagesBadge() {
        // Unlike updateNotificationBadge, the cast has no null check, so the bottom navigation
        // must be present. Each call inflates and adds another badge view to the fourth item.
        val bottomNav = window.decorView.findViewById(R.id.bottom_nav_view) as BottomNavigationView

        val bottomNavigationMenuView = bottomNav.getChildAt(0) as BottomNavigationMenuView
        val item = bottomNavigationMenuView.getChildAt(3) as BottomNavigationItemView

        val chatIndicatorHolder = LayoutInflater.from(this)
            .inflate(R.layout.messages_badge, bottomNavigationMenuView, false)
        item.addView(chatIndicatorHolder)
    }

    fun areNotificationsEnabled(): Boolean {
        // On API 26 and above, returns false if app notifications are off or any single channel
        // has IMPORTANCE_NONE. For example, one blocked channel out of three gives false. Older
        // versions use the compat check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (!mNotificationManager.areNotificationsEnabled()) {
                return false
            }
            val channels = mNotificationManager.notificationChannels
            channels.forEach { channel ->
                if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    return false
                }
            }
            return true
        } else {
            return NotificationManagerCompat.from(this).areNotificationsEnabled()
        }
    }

    /**
     * Checks if live stream notifications are enabled in Settings.
     */
    fun isLiveStreamNotificationEnabled(): Boolean {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        // A setting that was never saved counts as enabled.
        return sharedPref.getBoolean(getString(R.string.pn_settings_live_streams), true)
    }

    /**
     * Checks three guards in order: system notifications, the live stream setting, and whether
     * this stream's banner was closed. It then needs the banner view in the layout and the live
     * screen not already open.
     */
    open fun showLiveStreamBanner(inProgress: Boolean, streamId: String, groupKey: String?) {
        if (!areNotificationsEnabled()) {
            return
        }
        if (!isLiveStreamNotificationEnabled()) {
            return
        }
        // The user already closed this stream's banner. The id is cleared on every resume.
        if (currentStreamId == streamId) {
            return
        }

        val liveStreamBanner = findViewById<View>(R.id.live_stream_banner)
        val liveStreamText = findViewById<TextView>(R.id.live_stream_text)
        val liveStreamClose = findViewById<View>(R.id.live_stream_close)

        if (liveStreamBanner != null && !isLiveStreamFragmentShown()) {

            // true shows the live header text; false shows the standby banner text.
            if (inProgress) {
                val banner = resources.getString(R.string.live_streaming_header)
                liveStreamText?.text = banner
            } else {
                liveStreamText?.setText(R.string.live_stream_banner)
            }

            liveStreamClose?.setOnClickListener({
                // Remembers the closed stream so the banner is not
                // repeatedly shown to the user for the same stream.
                currentStreamId = streamId
                hideLiveStreamBanner()
            })
            liveStreamText?.setOnClickListener({
                hideLiveStreamBanner()
                // Tapping the text hides the banner and opens the live screen for this stream.
                DeepLinkHandler(this).openLive(false, streamId)
            })

            // Keeps one banner at a time: a visible chat banner is dismissed here, and
            // showNotificationBanner refuses while the live banner is visible.
            val chatBanner = notificationBannerChat
            chatBanner?.let {
                if (it.visibility == View.VISIBLE) {
                    dismissChatBanner()
                }
            }

            liveStreamBanner.visibility = View.VISIBLE
            liveStreamGroupKey = groupKey
        }
    }

    fun showNotificationBanner(listener: View.OnClickListener?, message: String) {
        val liveStreamBanner = liveStreamBanner
        val chatBanner = notificationBannerChat
        // Drops the message unless both banners are bound, notifications are enabled and the live
        // banner is not visible.
        if (liveStreamBanner != null &&
            chatBanner != null &&
            areNotificationsEnabled() &&
            liveStreamBanner.visibility != View.VISIBLE) {

            notificationBannerChatText?.text = message
            notificationBannerChatClose?.setOnClickListener { dismissChatBanner() }
            notificationBannerChatText?.setOnClickListener {
                // In TermsPolicyActivity a tap only dismisses the banner and does not run the
                // listener.
                listener?.takeIf { this !is TermsPolicyActivity }?.onClick(it)
                dismissChatBanner()
            }

            chatBanner.apply {
                visibility = View.VISIBLE
                // Removing the pending hide before posting restarts the countdown, so a second
                // message within five seconds still stays 5000 ms.
                removeCallbacks(hideBannerRunnable)
                postDelayed(hideBannerRunnable, TimeUnit.SECONDS.toMillis(5))
            }
        }
    }

    fun dismissChatBanner() {
        notificationBannerChat?.apply {
            visibility = View.GONE
        }
    }

    /**
     * The group key is cleared only when the banner view is bound.
     */
    fun hideLiveStreamBanner() {
        liveStreamBanner?.let {
            it.visibility = View.GONE
            liveStreamGroupKey = null
        }
    }

    open fun pausePlayback() {
        // Asks MediaPlayerService3 to pause by starting it with the "pause" action through the
        // application context.
        val intent = Intent(this, MediaPlayerService3::class.java)
        intent.action = "pause"
        application.startService(intent)
    }

    fun subscribeToLiveStreamState() {
        disposables.add(liveStreamRepository2.liveStreamStateSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                // A null stream id becomes an empty string, which is then compared with
                // currentStreamId.
                val streamId = it.streamId ?: ""
                val groupKey = it.groupKey
                // Administrators and artists never get the banner. Everyone else gets it only with
                // access to the stream's group.
                val isAdminOrContributor =
                    accountRepository.getCurrentAccount()?.isAdministratorOrArtist() ?: false
                val hasAccessToGroup = liveStreamRepository2.hasAccessToGroup(groupKey)

                when (it.type) {
                    LiveStreamStateDto.LIVE -> {
                        if (!isAdminOrContributor && hasAccessToGroup) {
                            showLiveStreamBanner(true, streamId, groupKey)
                        }
                    }
                    // OFF hides the banner whatever the role or access. Other state types are
                    // ignored.
                    LiveStreamStateDto.OFF -> hideLiveStreamBanner()
                    LiveStreamStateDto.STANDBY -> {
                        if (!isAdminOrContributor && hasAccessToGroup) {
                            showLiveStreamBanner(false, streamId, groupKey)
                        }
                    }
                }
            })
    }

    private fun showTermsPolicyDialog() {
        // Both flags are computed before the account check. With no account, nothing opens.
        val account = accountRepository.getCurrentAccount()
        val ppUpdate = isPrivacyPolicyUpdated()
        val tcsUpdate = isTermsUpdated()
        account ?: return

        account.let {
            val legal = appRepository.appRegistration().legal()

            var updType: TermsPolicyActivity.LegalType? = null
            // Picks the legal type from the two flags: both updated gives both, only privacy gives
            // pp, only terms gives tc. Neither updated leaves null and opens nothing.
            if (tcsUpdate && ppUpdate) updType = TermsPolicyActivity.LegalType.both
            if (!tcsUpdate && ppUpdate) updType = TermsPolicyActivity.LegalType.pp
            if (tcsUpdate && !ppUpdate) updType = TermsPolicyActivity.LegalType.tc

            updType?.let {
                navigationHandler.openTermsPolicy(it, legal , false, true)


            }
        }
    }

    fun isPrivacyPolicyUpdated(): Boolean {
        val legal = appRepository.appRegistration().legal()
        val agreedLegal = accountRepository.getCurrentAccount()?.agreedLegal
        var result = false

        // False unless both the legal data and the accepted versions exist.
        if (legal != null && agreedLegal != null) {
            val hasUrl = legal.privacyPolicy?.url?.isNotEmpty() == true
            // True when the accepted version is below the current one and the policy has a
            // non-empty url. For example, accepted 2 and current 3 with a url gives true. A
            // missing policy falls back to version 0 with no url, which gives false.
            result = agreedLegal.privacyPolicyVersion < (legal.privacyPolicy?.version ?: 0) && hasUrl
        }
        return result
    }

    fun isTermsUpdated(): Boolean {
        val agreedLegal = accountRepository.getCurrentAccount()?.agreedLegal
        val legal = appRepository.appRegistration().legal()
        var result = false
        if (legal != null && agreedLegal != null) {
            val hasUrl = legal.termsConditions?.url?.isNotEmpty() == true
            // Same rule as for the privacy policy: accepted 1 and current 2 with a url gives true.
            result = agreedLegal.termsConditionsVersion < (legal.termsConditions?.version ?: 0) && hasUrl
        }
        return result
    }

    /**
     * Executes the given deep link.
     */
    fun executeDeepLink(deepLinkArguments: DeepLinkArguments) {
        // We use findFragmentById with nav_host_fragment as it returns the Fragment which holds our NavHostController.
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // null when the nav host fragment is not found; it is passed on unchanged.
        val navController = fragment?.let { it.findNavController() }
        // Builds a fresh DefaultNavigationHandler rather than reusing the navigationHandler field.
        deepLinkExecutor.execute(
            DeepLinkNavigator(
                DeepLinkHandler(
                    this,
                    navController
                ),
                DefaultNavigationHandler(this)
            ), false,
            deepLinkArguments
        )
    }

    open fun showBillingDialog() {
        // Launches the subscription dialog with this activity's billing client.
        SubscriptionDialog.LAUNCHER.launch(this, billingRepository)
    }

    override fun onShowForceUpgrade(forceUpgradeType: ForceUpgradeListener.ForceUpgradeType) {
        // Ignored while the activity is finishing.
        if (!isFinishing) {
            var fragment = supportFragmentManager.findFragmentByTag("forceUpgradeDialog") as UpgradeDialogFragment?
            if (fragment == null) {
                fragment = UpgradeDialogFragment.newInstance(appRepository.getEnterpriseDistribution())
                // showNow adds the dialog immediately, so a later call finds it by tag and only
                // replaces its arguments.
                fragment.showNow(supportFragmentManager, "forceUpgradeDialog")
            } else { //If fragment is already present, update the arguments
                val argument = UpgradeDialogFragment.createArguments(appRepository.getEnterpriseDistribution())
                fragment.arguments = argument
            }
            // Closing the dialog finishes this activity and the ones below it in the task with the
            // same affinity.
            fragment.setCloseListener { finishAffinity() }
        }
    }

    fun checkOsDeprecated(isTvRelated: Boolean) {
        // Warns only when TV-related, below API 24, and more than 14 days (1,209,600,000 ms) have
        // passed since the stored timestamp.
        if (isTvRelated && Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                && System.currentTimeMillis() - localDataStorage.getTimestamp() > TimeUnit.DAYS.toMillis(7) * 2 ) {

            val title = getString(R.string.warning)
            val msg = getString(R.string.dialog_os_deprecated_desc)

            showMessageDialog(
                    title = title,
                    message = msg,
                    actionButtonText = getString(R.string.ok_button),
                    onActionClick = { dialogInterface, i ->
                        localDataStorage.reset()
                    }
            )
        }
    }
}
