/*
 * Runs a preference-based settings screen whose entries are driven by a SettingsPresenter through
 * the SettingsView callbacks. onCreate injects dependencies, inflates the preference XML, hides
 * entries based on app registration and features, routes entry clicks to presenter methods, then
 * builds and initializes the presenter and watches configuration updates. onResume registers the
 * presenter as a shared-preference listener and subscribes to three presenter subjects, and
 * onPause undoes both. The view callbacks then change summaries, titles and enabled state, add or
 * remove entries, or open dialogs, other screens and the subscription page.
 */
package uk.co.valroro.domain.settings

import app.account.AccountApi
import app.actionbar.ActionBarSettings
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreference
import app.subscription.BillingClient as BillingService
import app.subscription.SubscriptionState
import app.chat3.PubNubClient
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import notifications.ChangeEmailDialogFragment
import app.ext.applyNavigationBarColor
import app.ext.getDiscipleApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging.Logger2
import app.di.factories.LogoutManager
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.MusicServiceManager
import app.injection3.SubscriptionDialog
import app.push.PushRegistrar
import app.settings.SettingsPresenter
import app.settings.SettingsPresenterImpl
import app.settings.SettingsView
import ui.style.fragmentComponent
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import app.username.ChangeUsernameDialogFragment

class UserSettingsFragment2 : PreferenceFragmentCompat(), SettingsView {

    /**
     * Each preference field is looked up by key on first access, so addPreferencesFromResource in
     * onCreate must run before any of them is read; the !! throws if the inflated XML lacks that
     * key.
     */
    private val profileGroup: PreferenceGroup by lazy {
        findPreference<PreferenceGroup>(getString(R.string.profile_settings_button_text))!!
    }

    private val streamingServicePref: Preference by lazy {
        findPreference<Preference>(getString(R.string.prefs_streaming_service_key))!!
    }

    private val debugPrefs: Preference by lazy {
        findPreference<Preference>(getString(R.string.debug_prefs_tag))!!
    }

    private val pushSettingsPref: Preference by lazy {
        findPreference<Preference>(getString(R.string.pn_settings))!!
    }

    private val changePasswordPref: Preference by lazy {
        findPreference<Preference>(getString(R.string.change_password))!!
    }

    private val logoutPref: Preference by lazy {
        findPreference<Preference>(getString(R.string.logout))!!
    }

    private val debugSubscriptionPref: Preference by lazy {
        findPreference<Preference>(getString(R.string.pref_debug_subscription))!!
    }

    private val debugNotModifiedPref: Preference by lazy {
        findPreference<Preference>(getString(R.string.pref_debug_not_modified_response))!!
    }

    private val debugGcmPref: Preference by lazy {
        findPreference<Preference>(getString(R.string.pref_debug_gcm))!!
    }

    private val debugSubscribedPref: Preference by lazy {
        findPreference<Preference>(getString(R.string.pref_debug_subscribed))!!
    }

    private val debugPubnubPref: Preference by lazy {
        findPreference<Preference>(getString(R.string.pref_debug_pubnub))!!
    }

    private val subscriptionCategory: PreferenceCategory by lazy {
        findPreference<PreferenceCategory>(getString(R.string.subscription))!!
    }

    /**
     * Unlike the other lookups this one has no !!, so the switch may be null and most uses go
     * through ?.
     */
    private val remoteDebuggingPref by lazy {
        findPreference<SwitchPreference>(getString(R.string.pref_remote_debugging))
    }

    private val emailNotificationsPref: Preference by lazy {
        findPreference<Preference>(getString(R.string.pn_emails))!!
    }

    private val changeNamePref: Preference by lazy {
        findPreference<Preference>(getString(R.string.change_name))!!
    }
    private val changeEmailPref: Preference by lazy {
        findPreference<Preference>(getString(R.string.change_email))!!
    }

    override fun showEmail(email: String?) {
        changeEmailPref.summary = email
    }

    /**
     * The lazy field keeps the object after removal, which lets showMusicServiceEnabled add the
     * same entry back.
     */
    override fun showMusicServiceDisabled() {
        profileGroup.removePreference(streamingServicePref)
    }

    override fun showMusicServiceEnabled() {
        profileGroup.addPreference(streamingServicePref)
    }

    override fun showPremiumDialog() {
        DefaultNavigationHandler(requireActivity()).openEmailDigestSettings()
    }

    /**
     * Opens the email dialog seeded with the given value; its result callback feeds the returned
     * value to showEmail, which puts it in the email entry's summary.
     */
    override fun showMusicService(currentName: String?) {
        ChangeEmailDialogFragment.newInstance(currentName)
            .apply { setResultCallback { showEmail(it) } }
            .show(activity)
    }

    /**
     * The summary of this entry flips between the disabled and enabled text here and in
     * showNotificationsOn, and its click goes to presenter.onToggleNotifications.
     */
    override fun showLoggedOut() {
        debugNotModifiedPref.summary = getString(R.string.disabled_text)
    }

    override fun showSupport() {
        // Requires a current account, since the !! throws when currentAccount returns null.
        DefaultNavigationHandler(requireActivity()).openPasswordReset(accountRepository.currentAccount()!!.email)
    }

    /**
     * Takes the remote debugging switch and the debug entry off the top-level screen; hideLoading
     * adds them back.
     */
    override fun showLoading() {
        preferenceScreen.removePreference(remoteDebuggingPref)
        preferenceScreen.removePreference(debugPrefs)
    }

    /** Puts back the entries showLoading took off the screen. */
    override fun hideLoading() {
        // The let skips the switch when its lookup found nothing.
        remoteDebuggingPref?.let { preferenceScreen.addPreference(it) }
        preferenceScreen.addPreference(debugPrefs)
    }

    override fun showPrivacy() {
        DefaultNavigationHandler(requireActivity()).openNotificationPreferences()
    }

    override fun showNotificationsOn() {
        debugNotModifiedPref.summary = getString(R.string.enabled_text)
    }

    override fun startSubscriptionUrlActivity() {
        // Runs on a GlobalScope coroutine, so it is not tied to this fragment's lifecycle.
        GlobalScope.launch {
            val purchase = billingService?.listPurchases(true, false)?.firstOrNull()
            val posted = billingService?.subscriptionDetails
            // The first purchase wins and is paired with a fixed package name; without one, the
            // stored subscription details supply both parts, for example packageName p and
            // subscriptionId s give the pair (p, s); with no billing client both are null and the
            // pair is null.
            val skuAndPackage = when {
                purchase != null -> "uk.co.valroro.dadaf" to purchase.productId
                posted != null -> posted.packageName to posted.subscriptionId
                else -> null
            }

            // When no target was found both logged values print as null.
            Logger2.debug(
                "TEST_NEW_LIB_Open",
                "Open subscription : sku=${skuAndPackage?.second}&package=${skuAndPackage?.first}"
            )

            // The let block always yields an Intent, so the elvis branch with the
            // manage_subscription_url string runs only when the pair is null.
            skuAndPackage
                ?.let {
                    // The pair is read as first equals package and second equals sku, for example
                    // sku=premium_monthly&package=uk.co.valroro.dadaf.
                    val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=${it.second}&package=${it.first}")
                    Intent(Intent.ACTION_VIEW, uri).also {
                        startActivity(it)
                    }
                }
                ?: Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(getString(R.string.manage_subscription_url))
                }.also { startActivity(it) }
        }
    }

    override fun showTerms() {
        // Hands the activity to the logout manager.
        appDataClearer.logout(requireActivity())
    }

    override fun showMusicServiceName(name: String) {
        // Looks the entry up again instead of using the lazy field, so it needs the entry to be
        // attached to the hierarchy at the time; after showMusicServiceDisabled the lookup returns
        // null and the !! throws.
        findPreference<Preference>(getString(R.string.prefs_streaming_service_key))!!.summary = name
    }

    /**
     * Marks the user as free and makes the entry clickable; the click opens SubscriptionDialog
     * only when a billing client exists, but reports the click as handled either way.
     */
    override fun showNotificationsOff() {
        debugSubscriptionPref.title = getString(R.string.free_user)
        debugSubscriptionPref.setOnPreferenceClickListener {
            billingService?.let { SubscriptionDialog.show(requireActivity(), it) }
            true
        }
        debugSubscriptionPref.isEnabled = true
    }

    override fun showPremiumStatus() {
    }

    /**
     * Not part of SettingsView; onResume calls it for each emailConfirmationSubject event, and
     * disabling the entry stops its click listener from firing.
     */
    fun showPremiumUser() {
        debugSubscriptionPref.title = getString(R.string.premium_user)
        debugSubscriptionPref.isEnabled = false
    }

    override fun showFreeStatus() {
    }

    override fun showName(name: String?) {
        changeNamePref.summary = name
    }

    /**
     * Same dialog pattern as showMusicService, with the result shown through showName.
     */
    override fun showUsername(currentName: String?) {
        ChangeUsernameDialogFragment.newInstance(currentName)
            .apply { setResultCallback { showName(it) } }
            .show(activity)
    }

    /**
     * Shows the premium title but leaves the entry enabled, with clicks going to
     * presenter.onLoginRequested; it is also reached after a successful purchase result and from
     * subscriptionActiveSubject.
     */
    override fun showError() {
        debugSubscriptionPref.title = getString(R.string.premium_user)
        debugSubscriptionPref.isEnabled = true
        debugSubscriptionPref.setOnPreferenceClickListener {
            presenter.onLoginRequested()
            true
        }
    }

    /**
     * Assigned near the end of onCreate; the click listeners set earlier only read it when
     * clicked, which happens after assignment.
     */
    private lateinit var presenter: SettingsPresenter

    // region dependencies
    lateinit var appRepository: AppRepository
    /**
     * These lateinit fields are filled by appComponent.inject in onCreate, and reading one before
     * that throws.
     */
    lateinit var gcmManager: PushRegistrar
    lateinit var appDataClearer: LogoutManager
    lateinit var subscriptionRepository: SubscriptionState
    lateinit var messagingService2: PubNubClient
    lateinit var accountRepository: AccountApi
    private lateinit var musicServiceManager: MusicServiceManager
    /**
     * Stays null unless the host is a BaseActionBarActivity, so every use goes through ?.
     */
    private var billingService: BillingService? = null
    // endregion

    private var disposables = CompositeDisposable()
    /**
     * Created in onCreate and disposed in onPause.
     */
    private var configurationSubscription: Disposable? = null

    /**
     * The preferences are added in onCreate instead.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // EMPTY
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result whose PURCHASE_SUCCESS_KEY extra is true updates the entry; an OK
            // result without data or extras throws at the !!.
            if (data!!.extras!!.getBoolean(PurchaseActivityV2.PURCHASE_SUCCESS_KEY)) {
                showError()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Colours come from the style component by name; setDividerHeight takes pixels, so the
        // divider is one pixel high.
        setDivider(ColorDrawable(fragmentComponent(this).getColor("post_detail")))
        setDividerHeight(1)
        view.setBackgroundColor(fragmentComponent(this).getColor("post_background"))

        // Hide the bottom nav, fab and make top nav visible
        val bottomNav = activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        // Each lookup is nullable, so a host without one of these views just skips that change.
        val topNav = activity?.findViewById<View>(R.id.actionbar_layout)
        val fab = activity?.findViewById<View>(R.id.floating_button)
        fab?.visibility = View.GONE
        bottomNav?.visibility = View.GONE
        topNav?.visibility = View.VISIBLE

        val baseActivity = activity
        if (baseActivity is BaseActionBarActivity) {
            baseActivity.streamHelper.setupActionBar(baseActivity, ActionBarSettings.FACTORY.create())
        }

        // A scrollFlags value of 0 keeps the toolbar from scrolling away with the list; the params
        // are assigned back so the toolbar picks up the change.
        val toolbar = activity?.findViewById<Toolbar>(R.id.tb)
        (toolbar?.layoutParams as AppBarLayout.LayoutParams?)?.apply {
            scrollFlags = 0
        }.also {
            toolbar?.layoutParams = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first because the code below reads the injected repositories, and
        // the preference XML must be added before any lazy field is touched.
        requireActivity().getDiscipleApplication().appComponent.inject(this)
        addPreferencesFromResource(R.xml.preferences)

        if (activity is BaseActionBarActivity) {
            billingService = (activity as BaseActionBarActivity).billingRepository
        }
        musicServiceManager = MusicServiceManager(activity as FragmentActivity)

        // With magic-link login the password and email change entries are hidden.
        if(appRepository.appRegistration().loginUsingMagicLinks()) {
            changePasswordPref.isVisible = false
            changeEmailPref.isVisible = false
        }

        // Comparing with true makes a null hideSubscriptionSettings count as not hidden.
        if(appRepository.appRegistration().freeApplication() || appRepository.appFeatures().hideSubscriptionSettings() == true) {
            subscriptionCategory.isVisible = false
            debugSubscriptionPref.isVisible = false
            debugSubscribedPref.isVisible = false
        }

        emailNotificationsPref.isVisible = appRepository.appFeatures().isEmailNotificationEnabled()

        // The switch mirrors Logger2.remoteEnabled and writes changes back; returning true lets
        // the switch keep the new value.
        remoteDebuggingPref?.isChecked = Logger2.remoteEnabled
        remoteDebuggingPref?.setOnPreferenceChangeListener { _, newValue: Any ->
            val enabled = newValue as Boolean
            Logger2.remoteEnabled = enabled
            Logger2.warn(TAG, "Enable remote debugging $enabled")
            true
        }
        // Clicks are forwarded to the presenter by entry: push settings to onPrivacyClicked, email
        // notifications to onResumeView, change password to onSupportClicked, logout to
        // onTermsClicked.
        pushSettingsPref.setOnPreferenceClickListener {
            presenter.onPrivacyClicked()
            true
        }
        emailNotificationsPref.setOnPreferenceClickListener {
            presenter.onResumeView()
            true
        }
        changePasswordPref.setOnPreferenceClickListener {
            presenter.onSupportClicked()
            true
        }
        logoutPref.setOnPreferenceClickListener {
            presenter.onTermsClicked()
            true
        }

        debugNotModifiedPref.setOnPreferenceClickListener {
            presenter.onToggleNotifications()
            true
        }

        changeNamePref.setOnPreferenceClickListener {
            presenter.onNameChanged()
            true
        }

        changeEmailPref.setOnPreferenceClickListener {
            presenter.onEmailChanged()
            true
        }

        // The presenter receives this fragment as its view together with the repositories, the
        // nullable billing client and the shared preferences, then initializes from appRepository.
        presenter = SettingsPresenterImpl(
            this,
            accountRepository,
            subscriptionRepository,
            billingService,
            musicServiceManager,
            preferenceManager.sharedPreferences,
            gcmManager,
            messagingService2
        ).also {
            it.initialize(appRepository)
        }
        // Updates are watched on the io scheduler and handled on the main thread; an update
        // re-initializes the presenter only while the fragment is added and visible, and is
        // otherwise dropped.
        configurationSubscription = appRepository.watchConfigurationUpdate()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (isAdded && isVisible) { presenter.initialize(appRepository) } }
        appRepository.loadConfiguration()

        // Sets the navigation bar to black for the host activity.
        requireActivity().applyNavigationBarColor(Color.BLACK)
    }

    override fun onPause() {
        super.onPause()

        val sharedPrefs = preferenceScreen.sharedPreferences
        // The presenter is passed as a shared-preference listener, so it is registered on every
        // resume and unregistered on every pause.
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(presenter)
        configurationSubscription?.dispose()

        // Disposes this resume's subscriptions and swaps in an empty container that onResume fills
        // again.
        disposables.run { clear() }.also { disposables = CompositeDisposable() }
    }

    override fun onResume() {
        super.onResume()

        val sharedPrefs = preferenceScreen.sharedPreferences
        sharedPrefs.registerOnSharedPreferenceChangeListener(presenter)

        // Fresh subscriptions are made on each resume: emailConfirmationSubject calls
        // showPremiumUser, freeSubscriptionSubject calls showNotificationsOff and
        // subscriptionActiveSubject calls showError.
        disposables.run {
            addAll(
                presenter.emailConfirmationSubject.subscribe { showPremiumUser() },
                presenter.freeSubscriptionSubject.subscribe { showNotificationsOff() },
                presenter.subscriptionActiveSubject.subscribe { showError() }
            )
        }
    }

    companion object {
        private const val TAG = "UserSettingsFragment2"
    }
}

/** The billing client's stored subscription, read as a property. */
private val BillingService.subscriptionDetails
    get() = getSubscriptionDetails()
