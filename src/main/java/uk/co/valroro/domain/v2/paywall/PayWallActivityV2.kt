/*
 * Shows a paywall screen driven by a PayWallViewModel. The activity builds the view model with
 * injected repositories and binds the subscription list adapter to it. It then renders three
 * LiveData streams: subscription items, screen state and progress. Two Rx streams from the view
 * model drive navigation: one ends the session, and the other either opens the profile flow or
 * closes the screen. A completed purchase goes back through that same action stream as LOGIN.
 * Injection in onCreate must come before the lazy view model is first read. onDestroy removes the
 * observers and disposes the Rx subscriptions.
 */
package uk.co.valroro.domain.v2.paywall

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.ButterKnife

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_paywall.*

import lib.android.app.activity.HostActivity
import lib.android.app.core.kernel.service.billing.AnalyticsNames
import lib.android.app.core.kernel.service.billing.PurchaseListener
import lib.android.app.core.kernel.service.payments.PaymentsRepository
import lib.android.app.core.kernel.support.analytics.Analytics
import lib.android.app.core.kernel.support.message.MessagePipe
import lib.android.app.core.kernel.support.widget.CommentWidgetContract
import lib.android.app.domain.lifecycle.factory.ViewModelFactory
import lib.android.app.domain.paywall.model.subscription.SubscriptionItem
import lib.android.app.domain.paywall.view.message.MessageHost
import lib.android.app.domain.paywall.viewmodel.PayWallAction
import lib.android.app.domain.paywall.viewmodel.PayWallState
import lib.android.app.domain.paywall.viewmodel.PayWallViewModel
import lib.android.app.domain.paywall.viewmodel.adapter.SubscriptionAdapter
import lib.android.app.extensions.isGone
import lib.android.app.extensions.setEnabled
import lib.android.app.extensions.setVisible
import lib.android.app.theme.color.ColorTheme
import lib.android.app.util.ImageLoader

import ui.click.binding.bind

import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.domain.welcome.TermsPolicyActivity

open class PayWallActivityV2 : HostActivity(), MessageHost, CommentWidgetContract, PurchaseListener {
    override fun getLogTag(): String =  PayWallActivityV2::class.java.simpleName

    private val messageListener = Observer<MessagePipe.Message> { this.handleMessage(it) }

    override fun getMessageListener(): Observer<MessagePipe.Message> =  messageListener

    companion object {
        /**
         * Builds the extras that the view model factory below reads back; the key must match its
         * "STARTUP" lookup.
         */
        fun createStartupExtras(isStartup: Boolean): Bundle {
            return Bundle().apply {
                putBoolean("STARTUP", isStartup)
            }
        }
    }

    /**
     * Filled by the component injection in onCreate; because it is lateinit, reading viewModel
     * before that point throws.
     */
    lateinit var paymentsRepository: PaymentsRepository
    private val adapter = SubscriptionAdapter(this)

    private val subscriptionsObserver = Observer<List<SubscriptionItem>> { list ->
        submitSubscriptions(list)
    }

    private val stateObserver = Observer<PayWallState> { state ->
        updateState(state)
    }

    private val progressObserver = Observer<Boolean> { state ->
        showProgress(state)
    }

    /**
     * Built on first access; the factory lambda runs only when ViewModelProviders holds no
     * instance for this activity, so the startup flag and repositories are captured once.
     */
    val viewModel by lazy {
        val paywallViewModelFactory = ViewModelFactory {
            // A missing intent or extras bundle falls back to false, so the screen is treated as a
            // non-startup launch.
            val isStartup = intent?.extras?.getBoolean("STARTUP", false) ?: false
            PayWallViewModel(
                applicationContext,
                paymentsRepository,
                billingManager(),
                subscriptionRepository(),
                isStartup
            )
        }
        ViewModelProviders.of(this, paywallViewModelFactory)
            .get(PayWallViewModel::class.java)
    }

    /**
     * Overrides the host's container for Rx disposables, which disposeTrash clears in onDestroy.
     */
    override var trash = CompositeDisposable()

    override fun getOverlayView(): View? = null

    override fun getContext(): Context = applicationContext

    /**
     * A successful purchase is treated like a LOGIN action: the value pushed into notNowAction
     * reaches the subscriber set up in onCreate, which starts the profile flow on the main thread.
     */
    override fun onPurchaseComplete(purchase: IabPurchase) {
        Analytics.track(AnalyticsNames.prefix() + "_" + "PayWallV2", "Complete")
        viewModel.notNowAction.onNext(PayWallAction.LOGIN)
    }

    override fun onPurchaseError(productId: String, errorMessage: String) {
    }
    override fun onPurchaseCancelled(productId: String) {
    }

    /**
     * Back is swallowed whenever the view model reports that leaving is not allowed.
     */
    override fun onBackPressed() {
        if (viewModel.canGoBack()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads viewModel, because the factory reads paymentsRepository.
        DiscipleApplication.component().inject(this)

        setContentView(R.layout.activity_paywall)
        ButterKnife.bind(this)

        subscriptions_list.layoutManager = LinearLayoutManager(this)
        subscriptions_list.adapter = adapter

        // The adapter and the message pipe get the view model before any of its streams are
        // observed.
        adapter.attach(viewModel)

        bindMessagePipe(this, viewModel)
        viewModel.attach(this)

        viewModel.subscriptions.observe(this, subscriptionsObserver)
        viewModel.state.observe(this, stateObserver)
        viewModel.progress.observe(this, progressObserver)

        // The string resource contains markup, so it is rendered as styled text rather than shown
        // raw.
        paywalltext2.text = Html.fromHtml(getString(R.string.paywall_free_trial_text2))

        not_now?.let { notNowView ->
            if (viewModel.isLoggedIn()) {
                setVisible(logout)
                setEnabled(notNowView)
                notNowView.setOnClickListener {
                    viewModel.logout()
                }
            } else {
                setVisible(not_now)
                logout.setOnClickListener {
                    viewModel.notNow()
                }
            }
        }

        // The overlay colour combines the theme's wall_background colour with the opacity
        // percentage held in an integer resource.
        val overlay = findViewById<View>(R.id.welcome_subscribe_background_overlay)
        val color = ImageLoader.overlayColor(
            resources,
            ColorTheme.current(this).colorOf("wall_background"),
            R.integer.ref_welcome_subscribe_background_overlay_opacity_percent
        )
        val background = findViewById<View>(R.id.fragment_welcome_subscribe_background) as ImageView

        val drawable = resources.getDrawable(R.drawable.ref_welcome_subscribe_background)
        // A bitmap background is loaded through ImageLoader and tinted by the visible overlay. Any
        // other drawable type is set directly and the overlay is hidden.
        if (drawable is BitmapDrawable) {
            ImageLoader.loadInto(background, R.drawable.ref_welcome_subscribe_background, this)
            overlay.setBackgroundColor(color)
            overlay.visibility = View.VISIBLE
        } else {
            background.setImageDrawable(drawable)
            overlay.visibility = View.INVISIBLE
        }

        val terms_conditions = findViewById<TextView>(R.id.tc)
        val privacy_policy = findViewById<TextView>(R.id.pp)
        // The legal configuration is read once and shared by both links; each link opens the
        // policy screen of its own type.
        val legal = appConfiguration().appRegistration().legal()
        terms_conditions.setOnClickListener {
            profileEventSender().openPolicy(TermsPolicyActivity.PolicyType.tc, legal, false, false)
        }
        privacy_policy.setOnClickListener {
            profileEventSender().openPolicy(TermsPolicyActivity.PolicyType.pp, legal, false, false)
        }

        val scroll_container = findViewById<View>(R.id.child_scroll)
        // The scroll area takes the wall background colour at 0.4 alpha, so the background image
        // stays partly visible behind it.
        scroll_container.setBackgroundColor(
            ColorTheme.withAlpha(
                ColorTheme.current(this).colorOf("wall_background"),
                0.4f
            )
        )

        // Opens the Play Store page for managing the subscription that is on hold
        paywall_fix_sub_button.bind {
            // Nothing happens without an active subscription. For example, sku example_monthly in
            // package com.example.app gives the URL ending
            // ?sku=example_monthly&package=com.example.app.
            viewModel.activeSubscription()?.let {
                val packageName = it.packageName
                val sku = it.subscriptionId
                val uri = "https://play.google.com/store/account/subscriptions?sku=$sku&package=$packageName"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                startActivity(intent)
            }
        }

        // Only a true emission ends the session. Work is subscribed on the io scheduler but
        // delivered on the main thread, because the handlers start activities. Errors in either
        // stream go to the view model's onError.
        addDisposables(
            viewModel.clearDataAndLogout
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it) {
                        clearDataAndLogout()
                    }
                }, viewModel::onError)
        )

        addDisposables(
            viewModel.notNowAction
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // LOGIN opens the current account's profile, and EXIT closes the paywall.
                    when (it) {
                        PayWallAction.LOGIN -> {
                            startSubscriptionFlow()
                        }
                        PayWallAction.EXIT -> {
                            finish()
                        }
                    }
                }, viewModel::onError)
        )
        // Loading starts only after every observer and Rx subscriber above is registered.
        viewModel.loadSubscriptions()
    }

    private fun clearDataAndLogout() {
        sessionManager().logout(this)
    }

    /**
     * The observers were registered with this activity as lifecycle owner but are also removed
     * explicitly here, and then the Rx subscriptions are disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.subscriptions.removeObserver(subscriptionsObserver)
        viewModel.state.removeObserver(stateObserver)
        viewModel.progress.removeObserver(progressObserver)
        disposeTrash()
    }

    private fun showProgress(isVisible: Boolean) {
        progress.isGone = !isVisible
    }

    private fun startSubscriptionFlow() {
        // Assumes an account is signed in; if there is no current account, the !! throws.
        val account = accountStore().currentAccount()!!
        profileEventSender().openProfile(account, account.userId(), null, false)
    }

    private fun submitSubscriptions(data: List<SubscriptionItem>) {
        adapter.submit(data)
    }

    /**
     * ON_HOLD replaces the subscription list with the fix-subscription panel, whose button opens
     * the store page; LIST does the reverse.
     */
    private fun updateState(state: PayWallState) {
        when (state) {
            PayWallState.ON_HOLD -> {
                subscriptions_list_container.visibility = View.GONE
                paywall_fix_sub_container.visibility = View.VISIBLE
            }
            PayWallState.LIST -> {
                subscriptions_list_container.visibility = View.VISIBLE
                paywall_fix_sub_container.visibility = View.GONE
            }
        }
    }
}
