/*
 * A subscription paywall screen: plans from PayWallViewModel are shown in a RecyclerView, the
 * screen switches between the plan list and an on-hold panel, and taps are routed to the view
 * model. The view model is built lazily from injected repositories and the STARTUP extra, so
 * injection in onCreate must come before its first use. LiveData observers push plans, state and
 * loading into the views. Two Rx streams from the view model drive navigation on the main thread:
 * one logs out, the other opens the account screen or finishes. Purchase callbacks arrive through
 * PurchaseListener, and a success is fed back into the navigation stream.
 */
package uk.co.valroro.domain.paywall

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import clicks.onClickOnce
import app.disposable.DisposableOwner
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import app.logging.Logger2
import app.mediapicker.ImageBlurHelper
import palette.ColorPalette
import app.injection3.PayWallAction
import app.injection3.PayWallState
import app.injection3.PayWallViewModel
import app.zalnoza.SubscriptionViewModel
import premium.PayWallComponent
import ui.style.activityComponent
import ui.style.colorWithAlpha
import app.subscription.PurchaseListener
import uk.co.valroro.activity.MainNavActivity
import androidx.fragment.app.FragmentActivity
import app.di.factories.LogoutManager
import app.mediapicker.DefaultNavigationHandler
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.service.config.dto.LegalDto
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.domain.welcome.TermsPolicyActivity
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.NestedRecyclerView
import ui.widget.hide
import views.setVisible
import ui.widget.show
import app.widget.WidgetAdapter

/**
 * Subclasses override the purchase callbacks to change what a completed purchase does; here a
 * success leads on to the account screen.
 */
open class PayWallActivityV2 : MainNavActivity(), DisposableOwner, PurchaseListener {
    override val trash: CompositeDisposable = CompositeDisposable()

    /**
     * Created on first use with the application context rather than the activity, then bound to
     * this activity and the view model in onCreate.
     */
    protected val helper: ColorPalette by lazy { ColorPalette(applicationContext) }
    @Inject
    lateinit var paymentsRepository: PayWallComponent
    /**
     * The factory lambda runs only when the provider holds no PayWallViewModel for this activity
     * yet, so the STARTUP flag is read once per view-model lifetime. A missing intent or extras
     * gives false. The lambda reads paymentsRepository, so the first access must follow injection;
     * onCreate first touches vm only after inject.
     */
    val vm: PayWallViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            val context = applicationContext
            val launchOnStartup = intent?.extras?.getBoolean("STARTUP", false) ?: false
            PayWallViewModel(
                context = context,
                paymentsRepository = paymentsRepository,
                billingServiceManager = billingRepository,
                subscriptionRepository = subscriptionRepository,
                startupFlag = launchOnStartup
            )
        }).get(PayWallViewModel::class.java)
    }

    /**
     * One adapter lives with the activity, and onPlansChanged replaces its items each time the
     * plan list changes.
     */
    private val adapter = WidgetAdapter(this)
    /**
     * The observers are kept as fields so that onDestroy can remove the same instances that
     * onCreate registered.
     */
    private val plansObserver = Observer<List<SubscriptionViewModel>> {

        it.let {
            onPlansChanged(it)
        }
    }
    private val stateObserver = Observer<PayWallState> {
        it.let {
            onStateChanged(it)
        }
    }
    private val loadingObserver = Observer<Boolean> {
        it.let {
            onProgressChanged(it)
        }
    }

    fun onProgressChanged(loading: Boolean) {
        findViewById<RelativeLayout>(R.id.progress).setVisible(!loading)
    }

    /**
     * Runs when clearDataAndLogout emits true. It reaches the LogoutManager through the private
     * extensions below and logs out with this activity.
     */
    private fun startPurchase() {
        getAppDataClearer().clear(this)
    }

    /**
     * Requires a signed-in account, because the !! throws if currentAccount() is null. The avatar
     * URL comes from startDestination, and the deep link passed on is always null here.
     */
    private fun openLogin() {
        val account = accountRepository.currentAccount()!!
        navigationHandler.openAccountOrDeepLink(
            account, account.startDestination(),
            deepLink = null, fromSplash = false
        )
    }

    private fun onPlansChanged(it: List<SubscriptionViewModel>) {
        adapter.setItems(it)
    }

    /**
     * Each branch shows one container and hides the other.
     */
    private fun onStateChanged(state: PayWallState) {
        when (state) {
            PayWallState.ON_HOLD -> {
                findViewById<View>(R.id.plansContainer).visibility = View.GONE
                findViewById<View>(R.id.onHoldContainer).visibility = View.VISIBLE
            }
            PayWallState.LIST -> {
                findViewById<View>(R.id.plansContainer).visibility = View.VISIBLE
                findViewById<View>(R.id.onHoldContainer).visibility = View.GONE
            }

        }
    }

    /**
     * A completed purchase goes through the same stream as the not-now action, so the move to the
     * account screen happens in the main-thread subscriber set up in onCreate.
     */
    override fun onPurchaseSucceeded(purchase: IabPurchase) {
        Logger2.d("TEST_NEW_LIB_PayWallV2", "Complete")
        vm.notNowAction.onNext(PayWallAction.LOGIN)

    }

    override fun onPurchaseFailed(productId: String, errorMessage: String) {}

    override fun onPurchaseError(productId: String) {}

    /**
     * Back leaves the screen only when the view model reports that the paywall should show;
     * otherwise the press is ignored.
     */
    override fun onBackPressed() {
        if (vm.shouldShowPaywall()) {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Builds the extras that are read when the view model is created, so the key must match
         * the STARTUP lookup in vm.
         */
        fun createArguments(startup: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("STARTUP", startup)
            return bundle
        }

    }

    /**
     * The order here matters. Injection comes before vm is touched, the layout comes before any
     * findViewById, and listeners and observers are attached before loadProducts so that the first
     * results reach the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication(this).appComponent().inject(this)
        setContentView(R.layout.activity_paywall)
        val recycler = findViewById<uk.co.valroro.view.NestedRecyclerView>(R.id.plansList)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        adapter.setViewModel(vm)
        helper.bind(this, vm)
        vm.setPurchaseListener(this)
        vm.productLists.observe(this, plansObserver)
        vm.paywallState.observe(this, stateObserver)
        vm.loadingState.observe(this, loadingObserver)
        findViewById<uk.co.valroro.theme.widget.text.DTextView>(R.id.freeTrialText).text = HtmlCompat.fromHtml(getString(R.string.paywall_free_trial_text2), 63)
        // not_now is looked up as nullable, so this whole block is skipped when the layout has no
        // such view. Subscribed users see not_now, which continues as free, and the logout button
        // is hidden. For other users not_now is hidden and the logout button requests payment.
        findViewById<TextView?>(R.id.not_now)?.let {
            if (vm.isSubscribed()) {
                findViewById<uk.co.valroro.theme.widget.text.DTextView>(R.id.logout).hide()
                it.show()
                it.setOnClickListener { vm.continueAsFree() }
            } else {
                findViewById<uk.co.valroro.theme.widget.text.DTextView>(R.id.not_now).hide()
                findViewById<uk.co.valroro.theme.widget.text.DTextView>(R.id.logout).setOnClickListener { vm.onPaymentRequested() }
            }
        }
        val background_view = findViewById<View>(R.id.welcome_subscribe_background_overlay)
        val bitmapBlurHelper = ImageBlurHelper
        // The overlay colour is the themed wall_background colour with the percentage opacity from
        // an integer resource applied.
        val layerColor: Int = bitmapBlurHelper.getColourWithPercentAlphaRes(resources, this@PayWallActivityV2.activityComponent().color("wall_background"), R.integer.ref_welcome_subscribe_background_overlay_opacity_percent)
        val imageView = findViewById<ImageView>(R.id.fragment_welcome_subscribe_background)
        val backgroundImage = ContextCompat.getDrawable(this, R.drawable.ref_welcome_subscribe_background)

        // Only a bitmap can be blurred, so any other drawable is shown unchanged and the overlay
        // is made invisible, which keeps its layout space.
        if (backgroundImage is BitmapDrawable) {
            val imageId = R.drawable.ref_welcome_subscribe_background

            bitmapBlurHelper.applyBlurredBackground(imageView, imageId, this)

            background_view.setBackgroundColor(layerColor)
            background_view.visibility = View.VISIBLE
        } else {
            imageView.setImageDrawable(backgroundImage)
            background_view.visibility = View.INVISIBLE
        }


        val tc = findViewById<TextView>(R.id.tc)
        val pp = findViewById<TextView>(R.id.pp)

        // This is read once and shared by both legal links. The extension below opens each link as
        // part of this task, with startUp false.
        val legalDto = appRepository.appRegistration().legal()

        tc.setOnClickListener {
            navigationHandler.openTermsPolicy(TermsPolicyActivity.LegalType.tc, legalDto, newTask = false, internalUri = false)
        }
        pp.setOnClickListener {
            navigationHandler.openTermsPolicy(TermsPolicyActivity.LegalType.pp, legalDto, newTask = false, internalUri = false)
        }
        // The scroll area uses the same themed wall colour at 40% alpha.
        findViewById<View>(R.id.child_scroll).setBackgroundColor(colorWithAlpha(activityComponent().color("wall_background"), 0.4f))

        // onClickOnce guards against repeated taps. Without subscriptionDetails the tap does
        // nothing; otherwise the Play Store subscription page opens for that subscription id and
        // package.
        findViewById<uk.co.valroro.theme.widget.text.DTextView>(R.id.paywall_fix_sub_button).onClickOnce {
            val details = vm.subscriptionDetails ?: return@onClickOnce
            val uri = Uri.parse(
                "https://play.google.com/store/account/subscriptions?sku=${details.subscriptionId}&package=${details.packageName}"
            )
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }

        // Work is subscribed on the io scheduler, but results are observed on the main thread,
        // where the logout and navigation calls must run. Errors go to the view model.
        dispose2(
            vm.clearDataAndLogout
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        startPurchase()
                    }
                }, vm::onError)
        )
        dispose2(
            vm.notNowAction
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // This stream also carries the LOGIN sent by onPurchaseSucceeded.
                    when (it) {
                        PayWallAction.LOGIN -> openLogin()
                        PayWallAction.EXIT -> finish()
                    }
                }, vm::onError)
        )
        vm.loadProducts()
    }

    /**
     * Removes the exact observer instances held in fields, then calls the DisposableOwner clear().
     */
    override fun onDestroy() {
        super.onDestroy()
        vm.productLists.removeObserver(plansObserver)
        vm.paywallState.removeObserver(stateObserver)
        vm.loadingState.removeObserver(loadingObserver)
        clear()
    }

}

/**
 * Returns the activity's appDataClearer, on which the LogoutManager clear extension below is
 * called.
 */
private fun MainNavActivity.getAppDataClearer() = appDataClearer

/** Clearing the app's data is logging out: the account and its stored data go. */
private fun LogoutManager.clear(activity: FragmentActivity) = logout(activity)

/** The avatar the update-account screen starts from while onboarding is not complete. */
private fun Account.startDestination(): String? = avatar?.versions?.images?.lastOrNull()?.baseUrl

/**
 * Drops fromSplash and forwards the rest to the handler's three-argument openAccountOrDeepLink.
 */
private fun DefaultNavigationHandler.openAccountOrDeepLink(
    account: Account,
    avatarUrl: String?,
    deepLink: DeepLinkArguments?,
    fromSplash: Boolean
) = openAccountOrDeepLink(account, avatarUrl, deepLink)

/** The legal document, opened as a screen of this task (newTask false: not a start-up flow). */
private fun DefaultNavigationHandler.openTermsPolicy(
    legalType: TermsPolicyActivity.LegalType,
    config: LegalDto?,
    newTask: Boolean,
    internalUri: Boolean
) = openTermsPolicy(legalType, config, startUp = newTask)

/** The plans to list. */
private fun WidgetAdapter.setItems(plans: List<SubscriptionViewModel>) = submitItems(plans)

/**
 * The plan rows report their purchases to the paywall's view model through the listener it built
 * them with, so the list itself needs nothing from it.
 */
@Suppress("UNUSED_PARAMETER")
private fun WidgetAdapter.setViewModel(viewModel: PayWallViewModel) = Unit
