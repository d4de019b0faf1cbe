/*
 * Shows a fixed welcome image with a get-started button and decides where the welcome flow begins.
 * With a network connection, the button opens the combined legal screen when the registration
 * config holds a non-empty onboarding legal URL. Otherwise it opens the first onboarding webview,
 * or the login or register screen when there are none.
 */
package uk.co.valroro.domain.welcome

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import application.discipleApplication
import app.music.player.ErrorDialog
import app.util.ActivityChecks
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.service.config.dto.LegalDto
import uk.co.valroro.disciple.core.service.config.dto.LegalItemDto
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto

class WelcomeImageActivity : MainNavActivity() {

    /**
     * This drawable is loaded into the welcome ImageView in onCreate.
     */
    internal val backgroundRes: Int =  R.drawable.ref_welcome_signin_signup_image_background
    lateinit internal var network: ActivityChecks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        discipleApplication.component().inject(this)
        setContentView(R.layout.activity_welcome_image)
        val background: ImageView = findViewById(R.id.welcome_image)
        val button: TextView = findViewById(R.id.getstarted)
        val backgroundImage: Drawable? = ContextCompat.getDrawable(this, backgroundRes)
        background.setImageDrawable(backgroundImage)
        button.setOnClickListener{ continueToOnboarding() }
    }

    internal fun continueToOnboarding() {
        if (!network.isNetworkAvailable()) {
            ErrorDialog(this).show()
            return
        }
        val legalDto: LegalDto? = appRepository.appRegistration().legal()
        // The legal screen takes priority over the onboarding pages; an empty URL falls through to
        // them.
        if (legalDto !== null && legalDto.onboarding !== null) {
            val legalItemDto: LegalItemDto = legalDto.onboarding!!
            if (legalItemDto.url!!.isNotEmpty()) {
                navigationHandler.openTermsPolicy(
                    TermsPolicyActivity.LegalType.both, legalDto, true /* startup */
                )
                return
            }
        }
        val onboardingWebviews: Collection<OnboardingWebviewDto> = appRepository.appRegistration().onboardingWebviews()!!
        // With no onboarding pages, the user goes straight to login or register, and the
        // loginUsingMagicLinks value is passed along.
        if (onboardingWebviews.isEmpty()) {
            // Webview onboarding not provided
            navigationHandler.openLoginOrRegister(appRepository.appRegistration().loginUsingMagicLinks())
            return
        }
        // Webview onboarding provided
        val onboarding: OnboardingWebviewDto = appRepository.appRegistration().onboardingWebviews()!!.get(0)
        // The chain starts at index 0 with the registration flag from the app features, which is
        // the same starting point TermsPolicyActivity.openNextScreen uses.
        navigationHandler.openOnboardingWeb(
            onboarding, 0,
            appRepository.appFeatures().registrationEnabled()
        )
    }
}
