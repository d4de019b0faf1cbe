/*
 * Takes a sign-in code, either typed in or read from the fragment of an incoming link, and on
 * submit runs three requests in a chain: verify the code, load the startup response, then fetch
 * the account and navigate with it and its avatar url. Each request starts only after the previous
 * one succeeds; any failure shows the generic error dialog and restores the submit button. All
 * subscriptions go into compositeDisposable, which onPause clears and replaces, and onResume puts
 * the button back. setLoading keeps the submit button and progress bar showing one at a time.
 */
package uk.co.valroro.activity

import app.auth.vault.AuthenticationToken as AccountModel
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.ext.getDiscipleApplication
import app.image.ImageDisplayer
import core.kernel.Result
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.ImageBlurHelper
import app.music.player.ErrorDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import app.ui.resources.ViewIds

/**
 * Magic link sign-in screen where the user enters the code that was sent by email.
 * A code may also arrive in a link, after the "#".
 */
class MagicLinkCodeActivity : MainNavActivity() {

    /**
     * Set in onCreate before the subtitle reads it; only used to fill the subtitle.
     */
    private lateinit var email: String

    /**
     * A var so onPause can replace it with a new container after clearing the old one.
     */
    private var compositeDisposable = CompositeDisposable()

    override fun showLiveStreamBanner(isModerator: Boolean, streamId: String, communityId: String?) {
        // no-op
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the submit button is wired, so injected members are ready before any
        // request.
        getDiscipleApplication().appComponent().inject(this)

        // A missing bundle or key both give an empty string, so email is always initialised.
        email = intent.extras?.getString("magic_link_email", "") ?: ""

        setContentView(R.layout.fragment_magic_link_code)

        // Handle the case where this activity was launched by a deep link
        readCodeFromIntent(intent)

        findViewById<Button>(ViewIds.submit_button).setOnClickListener { submitCode() }

        ImageBlurHelper.setBackgroundImage(
            context = this,
            drawableResId = R.drawable.ref_welcome_signin_background,
            overlay_colour = R.color.ref_welcome_signin_overlay_color,
            overlayPercent = R.integer.ref_welcome_signin_overlay_color_opacity_percent,
            background_image = findViewById(ViewIds.image_background),
            background_overlay_image = findViewById(ViewIds.image_background_overlay)
        )

        // The subtitle resource takes the email as its format argument.
        findViewById<TextView>(ViewIds.subtitle).text = resources.getString(
            R.string.magic_link_code_subtitle, email
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Handles a link delivered while the activity is already open
        readCodeFromIntent(intent)
    }

    private fun readCodeFromIntent(intent: Intent?) {
        val data = intent?.data ?: return
        val code = data.toString()
            .takeIf { it.contains("#") }
            ?.let { it.substring(it.indexOf("#") + 1) } ?: return
        setCodeText(code)
    }

    private fun setCodeText(code: String) {
        findViewById<com.google.android.material.textfield.TextInputEditText>(ViewIds.code_input)
            .setText(code)
    }

    private fun submitCode() {
        val code = findViewById<com.google.android.material.textfield.TextInputEditText>(ViewIds.code_input)
            .text.toString()
        // Empty input is ignored with no feedback; text is not trimmed, so a lone space is still
        // submitted.
        if (code.isEmpty()) return

        setLoading(true)

        // The request runs on the scheduler from Schedulers and the result arrives on the one from
        // AndroidSchedulers. It is kept in compositeDisposable, so onPause drops it.
        compositeDisposable.add(
            accountRepository.verifyEmailCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> subscribeCodeSubmit(result) }
        )
    }

    /**
     * The first lambda handles the BasicError failure; the verified token in the success branch is
     * not read.
     */
    private fun subscribeCodeSubmit(result: Result<BasicError, AccountModel>) {
        result.fold({
            ErrorDialog(this).show(getString(R.string.error_generic))
            setLoading(false)
        }, {
            // Code accepted — fetch the startup data, then the account
            requestStartup()
        })
    }

    private fun requestStartup() {
        compositeDisposable.add(
            startupRepository.observeStartupResponse()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> subscribeStartup(result) }
        )
    }

    /**
     * The startup response content is not read; only its success decides whether loadAccount runs.
     */
    private fun subscribeStartup(result: Result<BasicError, StartupResponse>) {
        result.fold({
            ErrorDialog(this).show(getString(R.string.error_generic))
            setLoading(false)
        }, {
            loadAccount()
        })
    }

    private fun loadAccount() {
        compositeDisposable.add(
            accountRepository.fetchAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> subscribeAccount(result) }
        )
    }

    /**
     * A failed account load shows a generic error and restores the submit button.
     */
    private fun subscribeAccount(result: Result<BasicError, Account>) {
        result.fold({
            ErrorDialog(this).show(getString(R.string.error_generic))
            setLoading(false)
        }) { account ->
            val image = account.avatar
                ?.versions
                ?.let { ImageDisplayer.selectDefaultVersion(this, it) }
                ?.url
                .orEmpty()

            // Loading is not reset on success, so the progress bar stays visible while navigation
            // happens.
            DefaultNavigationHandler(this).openAccountOrDeepLink(
                account = account,
                avatarUrl = image
            )
        }
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            findViewById<Button>(ViewIds.submit_button).visibility = View.GONE
            findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.GONE
            findViewById<Button>(ViewIds.submit_button).visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // Disposing here stops results from reaching the screen while it is paused.
        compositeDisposable.clear()
        compositeDisposable = CompositeDisposable()
    }

    override fun onResume() {
        super.onResume()
        // Requests dropped in onPause are not resumed, so let the user submit the code again
        setLoading(false)
    }

    /**
     * Ignores errors without feedback.
     */
    private object NoOpErrorHandler : (BasicError) -> Unit {
        /**
         * As a function object it fits anywhere a (BasicError) -> Unit is expected.
         */
        override fun invoke(error: BasicError) { /* no-op */ }
    }

    companion object {
        /**
         * The key must match the one onCreate reads the email from.
         */
        fun createArguments(email: String): Bundle =
            Bundle().apply { putString("magic_link_email", email) }
    }
}
