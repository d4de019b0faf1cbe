/*
 * Collects an email address, checks it as the user types, and on submit asks accountRepository to
 * send a verification email, then opens the code screen with the address the request returns.
 * Every edit toggles whether the submit button is enabled and whether the input layout shows an
 * inline error; submitEmail checks again with EmailValidator.validate before sending. The request
 * runs on the io scheduler, delivers its result on the main thread and is held in
 * resumeDisposables. setLoading swaps the submit button for a progress bar while the request is
 * pending and swaps back when the result arrives.
 */
package uk.co.valroro.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import app.ext.getDiscipleApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui.form.EmailValidator
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import core.kernel.Result
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.ImageBlurHelper
import app.music.player.ErrorDialog
import uk.co.valroro.dadaf.R
import app.ui.resources.ViewIds

/**
 * Magic link sign-in screen where the user requests a link for an email address.
 */
class MagicLinkEmailActivity : MainNavActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs before the submit button is wired, so accountRepository is ready before
        // any request.
        getDiscipleApplication().appComponent().inject(this)

        setContentView(R.layout.fragment_magic_link_email)

        findViewById<TextView>(ViewIds.submit_button).setOnClickListener { submitEmail() }

        findViewById<com.google.android.material.textfield.TextInputEditText>(ViewIds.email_input)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Runs after every edit and enables submit only for an address EmailValidator
                // accepts. The error is switched on only when it was off and off only when it was
                // on, so repeated invalid keystrokes keep one error instead of setting it again.
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable turns into the text "null" here, which is what gets
                    // validated.
                    val isValid = EmailValidator.isValid(s.toString())
                    val isErrorEnabled = findViewById<TextInputLayout>(ViewIds.email_input_layout).isErrorEnabled
                    findViewById<TextView>(ViewIds.submit_button).isEnabled = isValid
                    if (!isValid && !isErrorEnabled) {
                        findViewById<TextInputLayout>(ViewIds.email_input_layout).isErrorEnabled = true
                        findViewById<TextInputLayout>(ViewIds.email_input_layout).error = "Email address invalid"
                    } else if (isValid && isErrorEnabled) {
                        findViewById<TextInputLayout>(ViewIds.email_input_layout).isErrorEnabled = false
                    }
                }
            })

        ImageBlurHelper.setBackgroundImage(
            context = this,
            drawableResId = R.drawable.ref_welcome_signin_background,
            overlay_colour = R.color.ref_welcome_signin_overlay_color,
            overlayPercent = R.integer.ref_welcome_signin_overlay_color_opacity_percent,
            background_image = findViewById(ViewIds.image_background),
            background_overlay_image = findViewById(ViewIds.image_background_overlay)
        )
    }

    private fun submitEmail() {
        val emailInput = findViewById<com.google.android.material.textfield.TextInputEditText>(ViewIds.email_input)
        // Unlike isValid above, validate takes the view itself; a false result returns before
        // loading starts.
        if (!EmailValidator.validate(emailInput)) return

        val email = emailInput.text.toString()

        setLoading(true)

        // Held in resumeDisposables, not a field of this class.
        resumeDisposables.add(
            accountRepository.sendVerificationEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> onEmailSubmitResult(result) }
        )
    }

    /**
     * Both branches reset loading first; on success the address from the result, not the typed
     * text, goes to the code screen.
     */
    private fun onEmailSubmitResult(result: Result<BasicError, String>) {
        result.fold({
            setLoading(false)
            ErrorDialog(this).show(getString(R.string.magic_link_email_error))
        }, { sentEmail ->
            setLoading(false)
            DefaultNavigationHandler(this).openMagicLinkCode(sentEmail)
        })
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            findViewById<TextView>(ViewIds.submit_button).visibility = View.GONE
            findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.GONE
            findViewById<TextView>(ViewIds.submit_button).visibility = View.VISIBLE
        }
    }

    override fun showLiveStreamBanner(isModerator: Boolean, streamId: String, communityId: String?) {
        // no-op
    }
}
