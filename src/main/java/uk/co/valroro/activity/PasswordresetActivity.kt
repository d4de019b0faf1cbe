/*
 * Collects an email address, checks it, and asks the account repository to reset that account's
 * password. When the reset succeeds, it switches to a confirmation page. The Go key and the reset
 * button both call submitEmail, which hides the keyboard, checks the address, shows the loader and
 * starts the request. The result arrives on the main thread in handleResetResult, which hides the
 * loader and, on success, flips the ViewSwitcher and picks the confirmation text. A caller can
 * pass an email through createArguments; the field is then prefilled, the button reads as a
 * change-password action, and the success text differs.
 */
package uk.co.valroro.activity

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.content.ContextCompat
import app.ext.getDiscipleApplication
import app.mediapicker.ImageBlurHelper
import com.google.android.material.textfield.TextInputLayout
import core.kernel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class PasswordresetActivity : MainNavActivity() {

    private var preloadedEmail: String? = null
    /**
     * Set to true only by a successful result; onCreate checks it to decide whether to start on
     * the confirmation page.
     */
    private var resetSuccessful: Boolean = false

    private lateinit var emailTextView: EditText
    private lateinit var emailLayout: TextInputLayout
    private lateinit var emailContainer: View
    private lateinit var btn: Button
    private lateinit var btnContinue: Button
    private lateinit var switcher: ViewSwitcher
    private lateinit var loader: ProgressBar
    private lateinit var message: TextView
    private lateinit var resetPasswordBackgroundView: ImageView
    private lateinit var resetPasswordBackgroundOverlayView: View

    /**
     * Has an empty body, so calls to show the live stream banner do nothing on this screen.
     */
    override fun showLiveStreamBanner(show: Boolean, streamId: String, message: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Injection runs before any listener that can start a reset request is attached.
        getDiscipleApplication().appComponent().inject(this)
        setContentView(R.layout.activity_reset_password)

        val extras = intent.extras

        // Extras are optional; if the key is absent, preloadedEmail stays null and the screen acts
        // as a plain reset.
        if (extras != null) {
            if (extras.containsKey(EXTRA_PRELOADED_EMAIL)) {
                preloadedEmail = extras.getString(EXTRA_PRELOADED_EMAIL)
            }
        }

        emailTextView = findViewById(R.id.email)
        emailLayout = findViewById(R.id.email_layout)
        emailContainer = findViewById(R.id.reg_email_container)
        btn = findViewById(R.id.btn_reset_password)
        btnContinue = findViewById(R.id.btn_continue)
        loader = findViewById(R.id.loader)
        message = findViewById(R.id.message)
        switcher = findViewById(R.id.viewswitcher)
        resetPasswordBackgroundView = findViewById(R.id.reset_password_image)
        resetPasswordBackgroundOverlayView = findViewById(R.id.reset_password_image_overlay)

        emailContainer.setOnClickListener(this::onEmailContainerClick)
        emailTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clears the error set by a failed check in submitEmail as soon as the user edits
                // the field.
                emailLayout.error = null
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        emailTextView.setOnEditorActionListener(this::onEmailEditorAction)
        btn.setOnClickListener(this::onResetButtonClick)
        btnContinue.setOnClickListener(this::onContinueButtonClick)

        if (resetSuccessful) {
            // Moves to the same page that a successful result shows in handleResetResult.
            switcher.showNext()
        }

        val backgroundOverlayColour: Int = ImageBlurHelper.getColourWithPercentAlpha(
            this, R.color.ref_password_reset_background_overlay_color,
            R.integer.ref_password_reset_background_overlay_opacity_percent
        )

        val backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.ref_password_reset_background)
        // Only a bitmap drawable is blurred and gets the tinted overlay; any other drawable is
        // shown as it is, with the overlay hidden.
        if (backgroundDrawable is BitmapDrawable) {
            ImageBlurHelper.applyBlurredBackground(
                resetPasswordBackgroundView,
                R.drawable.ref_password_reset_background,
                this
            )
            resetPasswordBackgroundOverlayView.setBackgroundColor(backgroundOverlayColour)
            resetPasswordBackgroundOverlayView.visibility = View.VISIBLE
        } else {
            resetPasswordBackgroundView.setImageDrawable(backgroundDrawable)
            resetPasswordBackgroundOverlayView.visibility = View.INVISIBLE
        }

        // A preloaded email means the user is changing an existing password
        if (!preloadedEmail.isNullOrEmpty()) {
            emailTextView.setText(preloadedEmail)
            btn.setText(R.string.change_password)
        }
    }

    private fun onEmailContainerClick(view: View?) {
        emailTextView.requestFocus()
        val imm = getSystemService("input_method") as InputMethodManager
        // Focusing the field and forcing the keyboard lets a tap anywhere in the container start
        // typing.
        imm.showSoftInput(emailTextView, InputMethodManager.SHOW_FORCED)
    }

    private fun onEmailEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Go action submits; returning false for other actions leaves them to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitEmail()
            return true
        }
        return false
    }

    private fun onResetButtonClick(v: View) {
        submitEmail()
    }

    private fun onContinueButtonClick(v: View?) {
        finish()
    }

    private fun handleResetResult(result: Result<BasicError, String>) {
        // The first branch is the failure case: the loader is hidden, the form stays visible and
        // no message is set. The second branch is the success case.
        result.fold({ e ->
            loader.setVisibility(View.GONE)
        }, { success ->
            loader.visibility = View.GONE
            switcher.showNext()

            resetSuccessful = true

            if (preloadedEmail.isNullOrEmpty()) {
                message.setText(R.string.reset_successful)
            } else {
                message.setText(R.string.reset_successful_change)
            }
        })
    }

    private fun requestPasswordReset(email: String) {
        // The request runs on the IO scheduler and its result is observed on the main thread, so
        // handleResetResult can touch views; the subscription is added to resumeDisposables.
        resumeDisposables.add(accountRepository.resetPassword(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> handleResetResult(result) })
    }

    private fun submitEmail() {
        // Close keyboard
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(emailTextView.windowToken, 0)

        val email = emailTextView.editableText.toString()

        // Validation
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailLayout.error = resources.getString(R.string.error_message_validate_email)
            return
        }

        // Shown before the request starts; both result branches hide it again.
        loader.visibility = View.VISIBLE
        requestPasswordReset(email)
    }

    companion object {

        private const val EXTRA_PRELOADED_EMAIL = "preloadedEmail"

        /**
         * The email may be null; onCreate treats null and "" the same way, as a plain reset.
         */
        fun createArguments(email: String?): Bundle {

            val bundle = Bundle()
            bundle.putString(EXTRA_PRELOADED_EMAIL, email)
            return bundle
        }
    }
}
