/*
 * Abstract base fragment that gets its dependencies injected in onCreate and then sets up the host
 * activity's shared chrome from per-subclass hooks. Each time its view is created it sets the
 * status and navigation bar colours, the bottom navigation visibility, the action bar settings and
 * the toolbar scroll flags, finding each view in the activity by id. Subscription gating goes
 * through checkSubscription or checkSubscriberOnly, which open the paywall with a new billing
 * session when access is refused. Between onResume and onPause it holds one event bus subscription
 * and the shared compositeSubscription, and onPause releases both.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.account.AccountApi
import app.actionbar.ActionBarSettings
import app.di.factories.ExceptionWrapper
import app.dialog.EmailConfirmationFragment
import app.ext.CountProvider
import app.ext.applyNavigationBarColor
import app.ext.applyStatusBarColor
import app.ext.getDiscipleApplication
import app.injection3.SubscriptionDialog
import app.subscription.BillingClient
import app.subscription.SubscriptionState
import app.tabs.EventTracker
import billing.BillingRepositoryFactory
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import com.google.android.material.bottomnavigation.BottomNavigationView
import events.EventBus
import events.EventMarker
import javax.inject.Inject
import ui.style.fragmentComponent
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.activity.streamHelper
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.repository.app.AppRepository
import io.reactivex.disposables.Disposable
import rx.subscriptions.CompositeSubscription

abstract class BaseActionBarFragment : Fragment(), BackPressHandler, OnNavigateUpListener, DefaultsHolder {

    @Inject
    lateinit var accountRepository: AccountApi

    @Inject
    lateinit var subscriptionRepository: SubscriptionState

    @Inject
    lateinit var appConnectivityError: ExceptionWrapper

    @Inject
    lateinit var eventTracker: EventTracker

    @Inject
    lateinit var billingRepositoryFactory: BillingRepositoryFactory

    @Inject
    lateinit var appRepository: AppRepository

    /**
     * Shared with subclasses and cleared in every onPause, so anything added to it lasts only
     * until the fragment next pauses.
     */
    val compositeSubscription = CompositeSubscription()

    /**
     * Event bus subscription opened in onResume and disposed in onPause; each resume replaces it.
     */
    private var disposable: Disposable? = null

    override val defaultsTag: String = ""

    fun setActivityOrientation(orientation: Int) {
        // Does nothing when the fragment is detached or hosted by another activity type.
        if (activity is BaseActionBarActivity) {
            (activity as BaseActionBarActivity).requestedOrientation = orientation
        }
    }

    open fun showProfileDialog() {
        // The email is null when getCurrentAccount returns null; the dialog goes on the child
        // fragment manager, so it is tied to this fragment.
        EmailConfirmationFragment.showEmailConfirmation(accountRepository.getCurrentAccount()?.email, childFragmentManager)
    }

    open fun checkSubscription(): Boolean {
        // Non-subscribers get the paywall and a false result, so callers can stop the gated
        // action.
        if (!subscriptionRepository.isSubscribed()) {
            showPaywall()
            return false
        }
        return true
    }

    open fun checkSubscriberOnly(subscriberOnly: Boolean?): Boolean {
        // A null subscriberOnly counts as true, and only an explicit false lets non-subscribers
        // through. For a non-subscriber, null gives false plus the paywall, and false gives true
        // with no paywall.
        val permission = (subscriptionRepository.isSubscribed() || subscriberOnly == false)
        if (!permission) {
            showPaywall()
        }
        return permission
    }

    open fun showPaywall() {
        val billingSession = createBillingSession()
        SubscriptionDialog.LAUNCHER.show(requireActivity(), billingSession)
    }

    /**
     * Must be called while attached, because the non-null cast fails when activity is null.
     */
    fun createBillingSession(): BillingClient = billingRepositoryFactory.create(activity as Activity)

    open fun canHandleDeepLink(deepLinkArguments: DeepLinkArguments?): Boolean {
        return true
    }

    fun clearSubscriptions() {
        compositeSubscription.clear()
    }

    abstract fun getToolbarConfig(): ActionBarSettings?

    open fun getBottomNavVisibility(): Int = View.VISIBLE

    open fun shouldScrollToolbar() = false

    override fun onNavigateUp() = true

    private fun collapseAppBar() {
        // Expands the app bar without animation so a toolbar hidden by scrolling shows again; it
        // does nothing if the activity has no R.id.appbar.
        activity?.findViewById<AppBarLayout>(R.id.appbar)?.setExpanded(true, false)
    }

    override fun onBackPressed2(): Boolean = false

    /**
     * Subclasses override onBackPressed2; the default returns false.
     */
    override fun onBackPressed(): Boolean = onBackPressed2()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, so the lateinit fields must not be read before this
        // line.
        getDiscipleApplication().appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the layout-no-limits window flag here and again in onResume, so a flag set by a
        // previous screen does not carry over.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(requireActivity().window.decorView.windowToken, 0)
        // Keyboard, subscriptions, app bar and event bus are all released or reset on every pause,
        // matching the setup done in onResume.
        clearSubscriptions()
        collapseAppBar()
        disposable?.dispose()
    }

    override fun onResume() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onResume()
        if (activity is BaseActionBarActivity) {
            (activity as BaseActionBarActivity).showLocationPromptIfNeeded()
        }
        // Every EventMarker makes a RefreshableListFragment scroll to the top and reload through
        // onEvent, and expands the app bar in every subclass.
        disposable = EventBus.instance.eventsOfType(EventMarker::class.java).subscribe {
            if (this is RefreshableListFragment) {
                onEvent()
            }
            collapseAppBar()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.applyStatusBarColor(fragmentComponent.getColor("top_bar_background"))
        super.onViewCreated(view, savedInstanceState)
        // Reapplies all chrome on each view creation because the host activity's bars are shared
        // by every fragment it shows.
        applyActionBarLayout()
        activity?.findViewById<View>(R.id.floating_button)?.apply { visibility = View.GONE }
    }

    fun applyActionBarLayout() {
        val bottomNavView = activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        val bottomNavViewVisibility = getBottomNavVisibility()
        bottomNavView?.visibility = bottomNavViewVisibility
        // Black when the bottom nav is hidden and the top bar colour when it is visible; a
        // CountProvider's getCount() value replaces both.
        var navigationBarColor = Color.BLACK
        if (bottomNavViewVisibility == View.VISIBLE) {
            navigationBarColor = fragmentComponent.getColor("top_bar_background")
        }
        if (this is CountProvider) {
            navigationBarColor = getCount()
        }
        requireActivity().applyNavigationBarColor(navigationBarColor)

        // ActionBar

        val actionBarLayout = activity?.findViewById<View>(R.id.actionbar_layout)
        val toolbarConfig = getToolbarConfig()
        // The action bar is hidden when the config is null or toolBarEnabled is not true.
        actionBarLayout?.visibility = if (toolbarConfig?.toolBarEnabled == true) View.VISIBLE else View.GONE
        (activity as? BaseActionBarActivity)?.apply {
            // Only when hosted by BaseActionBarActivity; a null config is still passed on.
            streamHelper.applySettings(this, toolbarConfig)
        }

        val toolbar = activity?.findViewById<Toolbar>(R.id.tb)
        // Assumes the toolbar's layout params are AppBarLayout.LayoutParams; this is null when the
        // activity has no R.id.tb.
        val layoutParams = toolbar?.layoutParams as AppBarLayout.LayoutParams?
        if (shouldScrollToolbar()) {
            // The toolbar scrolls away when the content scrolls down and comes back as soon as the
            // user scrolls up.
            layoutParams?.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_ENTER_ALWAYS
            // Assigning the params again makes the changed scroll flags take effect.
            toolbar?.layoutParams = layoutParams
        } else {
            layoutParams?.scrollFlags = SCROLL_FLAG_NO_SCROLL
            toolbar?.layoutParams = layoutParams
        }
    }

}
