/*
 * Shows one page of a chain of web onboarding pages and then moves the user to the next page or to
 * login. createArguments packs a page's URL, title, button text, background colour, list position
 * and registration flag into a Bundle, and onCreate reads the same keys back from the intent
 * extras to fill the title, the button and the WebView. Pressing the button calls
 * showNextOnboarding, which looks up the onboarding list again from appRepository and opens the
 * entry after onboardingIndex, or the login or register screen once the list runs out.
 */
package uk.co.valroro.domain.welcome

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import application.discipleApplication
import app.music.player.ErrorDialog
import ui.widget.onClick
import app.logging.Logger2
import app.mediapicker.DefaultNavigationHandler
import app.util.ActivityChecks
import app.ui.resources.ViewIds
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto
import uk.co.valroro.theme.widget.text.DTextView

class OnboardingWebActvity : MainNavActivity() {

    companion object {
        fun createArguments(
            onboarding: OnboardingWebviewDto,
            onboardingIndex: Int,
            registrationEnabled: Boolean
        ): Bundle {
            val arguments: Bundle = Bundle()
            arguments.putString("url", onboarding.webviewUrl)
            arguments.putBoolean("show_buttons", false)
            arguments.putBoolean("allow_zoom", false)
            arguments.putBoolean("show_sharing", false)
            arguments.putBoolean("show_loading", false)
            arguments.putBoolean("ext_links_in_browser", true)
            arguments.putBoolean(OnboardingWebActvity.registrationEnabledKey, registrationEnabled)
            arguments.putString(OnboardingWebActvity.titleKey, onboarding.titleText)
            arguments.putString(OnboardingWebActvity.buttonTextKey, onboarding.buttonText)
            arguments.putString(OnboardingWebActvity.bgColourKey, onboarding.bgColour)
            arguments.putInt(OnboardingWebActvity.onboardingIndexKey, onboardingIndex)
            return arguments
        }

        /**
         * These keys are shared by createArguments and onCreate, so changing a string here changes
         * both sides together. The colour stored under bgColourKey is applied to the whole
         * container and to the WebView.
         */
        val registrationEnabledKey = "registrationEnabled"
        val onboardingIndexKey = "onboardingIndex"
        val bgColourKey = "buttonBgColour"
        val buttonTextKey = "buttonText"
        val titleKey = "title"
    }

    lateinit internal var network: ActivityChecks
    lateinit internal var url: String
    internal var title: String? = null
    internal var buttonText: String? = null
    internal var buttonBgColour: String? = null
    /**
     * This stays -1 when no index was passed, so showNextOnboarding computes index 0 and opens the
     * first entry of the list.
     */
    internal var onboardingIndex: Int = -1
    internal var registrationEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        discipleApplication.component().inject(this)
        setContentView(R.layout.activity_welcome_onboardingweb)
        val extras: Bundle? = intent.extras
        if (extras != null) {
            title = extras.getString(OnboardingWebActvity.titleKey, null)
            buttonText = extras.getString(OnboardingWebActvity.buttonTextKey, null)
            // Bundle.getString returns the default when the key is missing or holds null, so a
            // page with no colour gets black.
            buttonBgColour = extras.getString(OnboardingWebActvity.bgColourKey, "#000000")
            onboardingIndex = extras.getInt(OnboardingWebActvity.onboardingIndexKey, -1)
            registrationEnabled = extras.getBoolean(OnboardingWebActvity.registrationEnabledKey, true)
            val argumentsUrl: String? = extras.getString("url")
            // A missing URL stops the activity with an IllegalStateException instead of showing an
            // empty WebView.
            url = argumentsUrl ?: throw IllegalStateException("WebView URL not passed")
        }
        // Title
        findViewById<TextView>(ViewIds.titleText).text = title
        // Button
        findViewById<DTextView>(ViewIds.getstarted).text = buttonText
        // Web View
        val webview: WebView = findViewById<WebView>(ViewIds.webview)
        webview.loadUrl(url)
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Change layout and webview color
        try {
            // Color.parseColor accepts forms such as #RRGGBB or named colours and throws
            // IllegalArgumentException for anything else; that exception is caught below, so the
            // layout keeps its own background.
            val selectedBgColor: Int = Color.parseColor(buttonBgColour)
            findViewById<RelativeLayout>(ViewIds.container).setBackgroundColor(selectedBgColor)
            webview.setBackgroundColor(selectedBgColor)
        } catch(e: IllegalArgumentException) {
            Logger2.warn("OnboardingWebActivity", "Provided background color for onboarding background is invalid")
        }

        // Listeners
        findViewById<DTextView>(ViewIds.getstarted).onClick {
            // Moving on needs a network connection; when offline, an ErrorDialog is shown and the
            // user stays on this page.
            if (network.isNetworkAvailable()) {
                showNextOnboarding()
            } else {
                ErrorDialog(this).show()
            }
        }
    }

    override fun showLiveStreamBanner(isLiveStreaming: Boolean, streamId: String, streamTitle: String?) {
     //  do nothing
    }

    internal fun showNextOnboarding() {
        // Worked example with two onboarding entries: from index 0 this gives 1, which is below
        // the size 2, so entry 1 opens. From index 1 it gives 2, which is not below 2, so the
        // login or register screen opens instead.
        val currentIndex: Int = onboardingIndex + 1
        val navigation: DefaultNavigationHandler = DefaultNavigationHandler(this)
        // The list is fetched again on each press rather than passed along; a null list is treated
        // the same as an exhausted one.
        val onboardingWebViews: List<OnboardingWebviewDto>? = appRepository.appRegistration().onboardingWebviews()

        if (onboardingWebViews !== null && currentIndex < onboardingWebViews.size) {
            // The next page receives its own index and the same registrationEnabled value, so both
            // are carried forward along the chain.
            navigation.openOnboardingWeb(onboardingWebViews.get(currentIndex), currentIndex, registrationEnabled)
        } else {
            navigation.openLoginOrRegister(appRepository.appRegistration().loginUsingMagicLinks())
        }
    }
}
