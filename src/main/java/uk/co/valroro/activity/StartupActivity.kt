/*
 * Runs the launch screen. It loads remote configuration, applies the configured colors, then opens
 * the first screen that fits the signed-in account, subscription state, welcome videos and any
 * deep link. Every onResume starts a configuration load. A success with no account navigates at
 * once, while a success with an account waits for the first startup response. A failed load still
 * navigates if a stored configuration exists; otherwise a retry-or-cancel dialog appears.
 * navigateNext always finishes the activity after routing.
 */
package uk.co.valroro.activity

import app.account.AccountApi
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.taplytics.sdk.Taplytics
import app.music.player.ErrorDialog
import app.ext.getDiscipleApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject
import core.kernel.Result
import app.logging.Logger2
import app.auth.vault.AuthenticationToken as AccountModel
import app.auth.vault.LoginDataVault
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.util.ActivityChecks
import app.screens.BaseActivity
import app.startup2.StartupRepository
import ui.style.activityComponent
import app.subscription.SubscriptionState
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.findPnObject
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.posts.video.ScaleMode
import app.image.ImageDisplayer

class StartupActivity : BaseActivity() {

    /**
     * These fields are set by the inject call in onCreate, so nothing may read them before that
     * call.
     */
    @Inject lateinit var deepLinkExecutor: DeepLinkExecutor
    @Inject lateinit var subscriptionRepository: SubscriptionState
    @Inject lateinit var accountRepository: AccountApi
    @Inject lateinit var startupRepository: StartupRepository
    @Inject lateinit var loginDataVault: LoginDataVault
    /**
     * Read in onCreate, where it only decides which loading message the splash shows.
     */
    private var loginResult: AccountModel? = null

    /**
     * Holds every Rx subscription started here, so onDestroy can drop them together.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        DiscipleApplication.setAppStarted(true)
        WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.systemBars())

        getDiscipleApplication().component.inject(this)


        // Forward the incoming link data, if any, to Taplytics
        intent.dataString?.let {
            Taplytics.deviceLink(it)
        }

        setContentView(R.layout.activity_splash)

        val loadingText = findViewById<TextView>(R.id.loading_text_view)
        loginResult = loginDataVault.load()
        loginResult?.let {
            loadingText.text = getString(R.string.startup_logging_in)
        } ?: run {
            loadingText.text = getString(R.string.startup_loading)
        }
    }

    override fun onDestroy() {
        // Disposing the pending subscriptions here stops their callbacks from navigating or
        // showing dialogs on a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    /**
     * Builds deep-link arguments from the first two path segments and stores them as JSON in the
     * PN extra of the given intent. For a path of /video/42, the lookup receives /posts and
     * /video/42. A path with fewer than two segments adds nothing.
     */
    private fun handleDeepLink(intent: Intent?) {
        if (intent == null || intent.data == null) {
            return
        }

        val pnObject: DeepLinkArguments? =
            if (intent.data!!.pathSegments != null && intent.data!!.pathSegments.size > 1) {
                val contentType: String? = intent.data!!.pathSegments[0]
                val contentId: String? = intent.data!!.pathSegments[1]
                findPnObject("/posts", "/$contentType/$contentId", false)
            } else null

        val gson = Gson()
        if (pnObject != null) {
            intent.putExtra("PN", gson.toJson(pnObject.root))
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, not just the first, so each return to this screen sends
        // another configuration request.
        loadConfiguration()
    }

    private fun loadConfiguration() {
        if (ActivityChecks.isConnected(this)) {
            val disposable = appRepository.loadConfiguration()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { handleConfigurationResult(this, it) },
                    {
                        handleConfigurationError(this, it)
                    }
                )
            disposables.add(disposable)
        } else {
            // No connectivity, show dialog
            val errorDialog = ErrorDialog(this)
            errorDialog.show()
        }
    }

    /**
     * Checks that the bundled welcome video exists by opening and closing it. A missing asset
     * raises IOException, which is logged and reported as false.
     */
    private fun hasWelcomeVideo(): Boolean {
        val assetUrl = getString(R.string.welcome_video_asset)

        return try {
            assets.open(assetUrl).close()
            true
        } catch (e: IOException) {
            Logger2.warn("StartupActivity", "We don't have a video file to play.")
            false
        }
    }

    private fun hasOnboardingVideo(): Boolean {
        val onboardingVideoUrl = appRepository.appRegistration().getOnboardingVideoUrl()

        return onboardingVideoUrl?.isNotEmpty() == true
    }

    /**
     * Uses the PN extra first, but only when it parses to a JSON object; otherwise it falls back
     * to matching the intent against the linkhost string. Any result is written back to PN, so the
     * extra matches what is returned.
     */
    private fun extractDeepLinkArguments(): DeepLinkArguments? {
        var pnObject: DeepLinkArguments? = null

        if (intent.hasExtra("PN")) {
            val pn = JsonParser.parseString(intent.getStringExtra("PN"))
            if (pn.isJsonObject) {
                pnObject = DeepLinkArguments.create(pn.asJsonObject)
            }
        }

        if (pnObject == null) {
            val linkHost = getString(R.string.linkhost)
            pnObject = findPnObject(intent, linkHost)
        }

        pnObject?.let {
            val gson = Gson()
            intent.putExtra("PN", gson.toJson(pnObject.root))
        }

        return pnObject
    }

    /**
     * Opens the next screen depending on the current account, the subscription state
     * and the available welcome videos.
     */
    private fun navigateNext() {
        val account = accountRepository.getCurrentAccount()
        var isOnboardingVideo = hasOnboardingVideo()
        val playSplash = hasWelcomeVideo()

        // When the device cannot stream, the bundled video takes priority. Example: no account, an
        // onboarding URL is set, the asset exists and streaming is impossible, so
        // isOnboardingVideo becomes false and the asset plays. Without the asset, the onboarding
        // video is still chosen.
        if (!ActivityChecks.canStreamVideo(this@StartupActivity) && playSplash) {
            isOnboardingVideo = false
        }

        val welcomeVideoUrl = "asset:///" + getString(R.string.welcome_video_asset)
        val onboardingVideoUrl = appRepository.appRegistration().getOnboardingVideoUrl()

        val deepLinkArguments = extractDeepLinkArguments()
        // The arguments are captured before PN is removed, so they reach openMainActivity while
        // the intent no longer carries the extra.
        intent.removeExtra("PN")

        // The branch order sets the priority: an account comes first, then the onboarding video,
        // then the bundled video, then the welcome image.
        when {
            account != null -> {
                val isSubscribed = subscriptionRepository.isSubscribed()
                val shouldShowSubscriptionPaywall = subscriptionRepository.shouldShowPaywall()

                val isSocialUserLoggedInNotCompleted =
                    !account.onboardingCompleted
                // An account with incomplete onboarding goes to account update. The avatar URL
                // comes from its default version when versions exist, and is null otherwise.
                if (isSocialUserLoggedInNotCompleted) {
                    navigationHelper.openUpdateAccount(account.displayName, account.avatar?.versions?.let { ImageDisplayer.selectDefaultVersion(this, it) }?.url)
                } else if (!isSubscribed && shouldShowSubscriptionPaywall) {
                    navigationHelper.openPayWall(true)
                } else {
                    navigationHelper.openMainActivity(deepLinkArguments, true)
                }
            }
            // The !! relies on isOnboardingVideo being true only after hasOnboardingVideo saw a
            // non-empty URL, because the flag can only be cleared afterwards.
            isOnboardingVideo -> navigationHelper.openWelcomeVideo(ScaleMode.Crop, onboardingVideoUrl!!, true)
            playSplash -> navigationHelper.openWelcomeVideo(ScaleMode.Crop, welcomeVideoUrl, false)
            else -> navigationHelper.openWelcomeImage()
        }

        finish()
    }

    /**
     * Converts each configured color string with Color.parseColor, keeping its key; for example,
     * #FF0000 becomes 0xFFFF0000. Text that parseColor does not recognise makes it throw
     * IllegalArgumentException.
     */
    private fun applyColors(it: ConfigurationDto) {
        val colors = mutableListOf<Pair<String, Int>>()

        for ((key, colorString) in it.colors) {
            colors.add(Pair(key, Color.parseColor(colorString)))
        }
        this.activityComponent.setColors(colors)
    }

    /**
     * Observes the startup response on the io scheduler and navigates on the main thread when a
     * value arrives.
     */
    private fun loadWelcomeFlow() {
        val disposable = startupRepository.observeStartupResponse()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    handleStartupResult(this, it)
                }
            )
        disposables.add(disposable)
    }

    /**
     * Retry starts another configuration load and dismisses the dialog; Cancel finishes the
     * activity.
     */
    private fun showConnectionErrorDialog() {
        AlertDialog.Builder(this)
            .setTitle("Connection Error")
            .setMessage("Something went wrong.\nPlease check your internet connection")
            .setPositiveButton("Retry") { dialog, which ->
                onRetryClicked(this, dialog, which)
            }
            .setNegativeButton(R.string.cancel_button) { dialog, which ->
                onCancelClicked(this, dialog, which)
            }
            .show()
    }

    companion object {
        private fun startWelcomeFlow(activity: StartupActivity) {
            activity.loadWelcomeFlow()
        }

        private fun showConnectionError(activity: StartupActivity) {
            activity.showConnectionErrorDialog()
        }

        private fun applyConfigurationDto(activity: StartupActivity, it: ConfigurationDto) {
            activity.applyColors(it)
        }

        private fun navigateOnwards(activity: StartupActivity) {
            activity.navigateNext()
        }

        private fun onRetryClicked(activity: StartupActivity, dialogInterface: DialogInterface, i: Int) {
            activity.loadConfiguration()
            dialogInterface.dismiss()
        }

        private fun onCancelClicked(activity: StartupActivity, dialogInterface: DialogInterface, i: Int) {
            activity.finish()
        }

        /**
         * The first fold block handles failure and the second handles success. On failure,
         * navigation continues if appRegistration already holds a configuration; otherwise the
         * error is logged, with a default message if none is given, and the dialog appears. On
         * success, colors are applied first, then routing depends on whether an account exists.
         */
        private fun handleConfigurationResult(activity: StartupActivity, result: Result<BasicError, ConfigurationDto>) {
            result.fold(
                {
                    if (activity.appRepository.appRegistration()
                        .hasConfig()
                    ) {
                        navigateOnwards(activity)
                    } else {
                        Logger2.error(
                            "StartupActivity",
                            it?.errorMessage ?: "Something went wrong when loading configuration",
                            it?.exception
                        )
                        showConnectionError(activity)
                    }
                },
                {
                    applyConfigurationDto(activity, it)

                    if (activity.accountRepository.getCurrentAccount() == null) {
                        navigateOnwards(activity)
                    } else startWelcomeFlow(activity)
                }
            )
        }

        private fun handleConfigurationError(activity: StartupActivity, throwable: Throwable) {
            Logger2.error("StartupActivity", throwable.message ?: "Connection error", throwable)
            showConnectionError(activity)
        }

        /**
         * The emitted value is not inspected; any result leads to navigation.
         */
        private fun handleStartupResult(activity: StartupActivity, startup: Result<*, *>) {
            navigateOnwards(activity)
        }
    }
}
