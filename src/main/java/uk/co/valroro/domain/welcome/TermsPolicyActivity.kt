/*
 * Displays a legal document in a WebView and records the user's agreement to it. onCreate reads
 * the startup flag, the agree-button flag, the LegalDto and a LegalType from the extras written by
 * createArguments. It then picks the matching URL and turns the shared bottom button into either a
 * go-back or an agree action. Agreeing runs agreeAndContinue; when an account is present, it sends
 * the document versions through submitLegalUpdate, then refreshes the account in
 * triggerAgreeToTerms before calling openNextScreen. The agreed flag links those two callbacks,
 * and openNextScreen either starts the onboarding chain during startup or simply finishes.
 */
package uk.co.valroro.domain.welcome

import android.app.Activity
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import application.discipleApplication
import app.music.player.ErrorDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import core.kernel.Result
import app.mediapicker.DefaultNavigationHandler
import app.util.ActivityChecks
import app.ui.resources.ViewIds
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.account.dto.LegalDocumentUpdateParamDto
import uk.co.valroro.disciple.core.service.config.dto.LegalDto
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto
import uk.co.valroro.theme.widget.text.DTextView

class TermsPolicyActivity : MainNavActivity() {

    companion object {
        fun createArguments(
            legalType: LegalType,
            legal: LegalDto?,
            startup: Boolean,
            showAgreeButton: Boolean
        ): Bundle {
            val arguments: Bundle = Bundle()
            arguments.putBoolean("STARTUP", startup)
            arguments.putBoolean("SHOWAGREEBUTTON", showAgreeButton)
            arguments.putBoolean("show_buttons", false)
            arguments.putBoolean("allow_zoom", false)
            arguments.putBoolean("show_sharing", false)
            arguments.putBoolean("show_loading", false)
            arguments.putBoolean("ext_links_in_browser", true)
            // LegalDto is stored as a Serializable, which may be null, and is read back with
            // getSerializable in onCreate.
            arguments.putSerializable("AGREED_LEGAL", legal)
            arguments.putSerializable(TermsPolicyActivity.legalTypeKey, legalType)
            arguments.putSerializable("ALLOW_BACK_BUTTON", true)
            return arguments
        }

        var legalTypeKey = "LEGAL_TYPE"
    }

    internal var url: String? = null
    lateinit internal var network: ActivityChecks
    internal var legal: LegalDto? = null
    internal var legalType: LegalType = LegalType.both
    internal var startup: Boolean = false
    internal var showAgreeButton: Boolean = true
    /**
     * This becomes true only after a successful legal update; the account refresh in
     * triggerAgreeToTerms reads it and then clears it.
     */
    internal var agreed: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        discipleApplication.component().inject(this)
        setContentView(R.layout.activity_welcome_onboardingweb)
        val extras: Bundle? = intent.extras
        // If the keys are missing, the screen falls back to non-startup mode with the agree button
        // shown.
        startup = extras!!.getBoolean("STARTUP", false)
        val extrasbutton: Bundle? = intent.extras
        showAgreeButton = extrasbutton!!.getBoolean("SHOWAGREEBUTTON", true)
        val extrasAgree: Bundle? = intent.extras
        legal = extrasAgree!!.getSerializable("AGREED_LEGAL") as LegalDto
        val extrasAgreeUrl: Bundle? = intent.extras
        legalType = extrasAgreeUrl!!.getSerializable(TermsPolicyActivity.Companion.legalTypeKey) as LegalType

        // tc takes the terms URL and pp takes the privacy URL, while both takes the separate
        // onboarding document URL. A null anywhere in the chain leaves url null, which is handled
        // when loading below.
        url = when(legalType) {
            LegalType.tc -> legal?.termsConditions?.url
            LegalType.pp -> legal?.privacyPolicy?.url
            LegalType.both -> legal?.onboarding?.url
        }
        findViewById<TextView>(ViewIds.titleText).visibility = View.GONE
        // Without the agree button, this button calls onBackPressed, which takes the normal back
        // path because showAgreeButton is false.
        if (!showAgreeButton) {
            findViewById<DTextView>(ViewIds.getstarted).text = getString(R.string.go_back)
            findViewById<DTextView>(ViewIds.getstarted).setOnClickListener { onBackPressed() }

        } else
        {findViewById<DTextView>(ViewIds.getstarted).text = getString(R.string.i_agree)
            findViewById<DTextView>(ViewIds.getstarted).setOnClickListener { agreeAndContinue() }}

        val color: Int = ContextCompat.getColor(this, R.color.ref_tc_pp_background)
        val webView: WebView = findViewById<WebView>(ViewIds.webview)
        webView.setBackgroundColor(color)
        findViewById<RelativeLayout>(ViewIds.container).setBackgroundColor(color)
        webView.webViewClient = TermsPolicyActivity.MailToWebViewClient(this)
        // This lets an HTTPS page load HTTP subresources as well.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // With no URL, nothing is loaded and a long toast reports the missing link; the button
        // still works.
        url?.let {
            webView.loadUrl(it)
        } ?: Toast.makeText(
                this@TermsPolicyActivity,
                R.string.terms_and_conditions_url_missing,
                Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Catches mailto links on the legal page and hands them to an email app instead of letting the
     * WebView navigate to them. Every other URL gets the default WebViewClient handling.
     */
    private class MailToWebViewClient(val context: Activity) : WebViewClient() {

        fun sendEmail(emailAddresses: Array<String>) {
            // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; the
            // recipients travel in EXTRA_EMAIL and the subject is left empty.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, emailAddresses)
                putExtra(Intent.EXTRA_SUBJECT, "")
            }
            context.startActivity(intent)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            if (url.startsWith("mailto:")) {
                // Only the recipient part of the link is kept; any subject or body in the mailto
                // link is not passed on, and returning true below stops the WebView from loading
                // the link itself.
                sendEmail(arrayOf(MailTo.parse(url).to))
            } else {
                return super.shouldOverrideUrlLoading(view, url)
            }

            return true
        }

    }

    /**
     * A network connection is required first. A signed-in user's agreement is sent to the server;
     * with no current account there is nothing to update, so the next screen opens at once.
     */
    internal fun agreeAndContinue() {
        if (!network.isNetworkAvailable()) {
            ErrorDialog(this).show()
            return
        }

        val termsversionString: Int? = legal?.termsConditions?.version
        val privacyversionString: Int? = legal?.privacyPolicy?.version
        if (accountRepository.getCurrentAccount() !== null) {
            // Only the versions of the documents shown are sent: tc passes the terms version with
            // a null privacy version, pp does the reverse, and both passes both versions.
            when (legalType) {
                LegalType.tc -> submitLegalUpdate(null, termsversionString)
                LegalType.pp -> submitLegalUpdate(privacyversionString, null)
                LegalType.both -> submitLegalUpdate(privacyversionString, termsversionString)
            }
        } else {
            openNextScreen()
        }
    }

    internal fun openNextScreen() {
        // During startup the user continues to the first onboarding page, or to login or register
        // when the onboarding list is null or empty. Otherwise this screen just closes.
        if (startup) {
            val onboardingWebViews: List<OnboardingWebviewDto>? = appRepository.appRegistration().onboardingWebviews()
            if (onboardingWebViews === null || onboardingWebViews.isEmpty()) {
                DefaultNavigationHandler(this).openLoginOrRegister(appRepository.appRegistration().loginUsingMagicLinks())
            } else {
                val item: OnboardingWebviewDto = onboardingWebViews.get(0)
                DefaultNavigationHandler(this).openOnboardingWeb(item, 0, appRepository.appFeatures().registrationEnabled())
            }
        } else {
            finish()
        }
    }

    internal fun triggerAgreeToTerms(): Unit {
        resumeDisposables.add(accountRepository.fetchAccount().observeOn(AndroidSchedulers.mainThread()).subscribe(fun (result: Result<BasicError, Account>): Unit {
            // An account error is ignored and leaves the user on this screen. On success, the next
            // screen opens only if a legal update has just succeeded, and agreed is reset so that
            // a later account result does not navigate again.
            result.fold({ _: BasicError -> }, fun (account: Account): Unit {
                if (agreed) {
                    openNextScreen()
                }

                agreed = false
            })
        }))
    }

    private fun submitLegalUpdate(privacyVersion: Int?, termsAndConditionsVersion: Int?) {
        resumeDisposables.add(accountRepository.fetchLegalDocumentUpdate(privacyVersion, termsAndConditionsVersion).subscribe { result: Result<BasicError, LegalDocumentUpdateParamDto> ->
            result.fold({
                error: BasicError -> openNextScreen()
            }, { param: LegalDocumentUpdateParamDto ->
                agreed = true
                triggerAgreeToTerms()
            })
        })
    }

    override fun onBackPressed() {
        // Outside startup, with the agree button shown, pressing back exits the app, so the user
        // either agrees or leaves. All other cases use normal back navigation.
        if (!startup && showAgreeButton) {
           discipleApplication.exitApp()
        } else {
            super.onBackPressed()
        }
    }

    override fun showLiveStreamBanner(isLiveStreaming: Boolean, streamId: String, streamTitle: String?) {
      // do nothing
    }

    enum class LegalType() {
        tc,
        pp,
        both
    }
}
