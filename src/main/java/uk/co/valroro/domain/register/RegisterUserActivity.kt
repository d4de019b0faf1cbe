/*
 * Drives a combined sign-up and log-in screen that can register or authenticate with email and
 * password, Facebook or Google. onCreate binds the views, adds text watchers that enable the main
 * button, sets up Google sign-in when it is configured, picks the starting form from the
 * registration feature flag, and subscribes to the view model's LiveData outputs. User actions
 * call into RegisterViewModel and its results come back through those observers; the loginMethod
 * field, set by each action, decides how errors are reported and which identifier is passed on
 * when navigating. A completed email registration triggers an email login, and a loaded account
 * leads to sending legal documents, push registration and navigation onward. showSignUpForm and
 * showLoginForm switch signUpMode and the main button's click listener together.
 */
package uk.co.valroro.domain.register

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.actionbar.ActionBarSettings
import app.ext.CreatorViewModelFactory
import app.ext.applyStatusBarColor
import app.ext.getDiscipleApplication
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.FacebookHelper
import app.mediapicker.ToastHelper
import app.push.PushRegistrar
import app.register.LoginMethod
import app.register.LoginResult
import app.register.RegisterViewModel
import app.register.observeFacebookLogin
import app.tabs.ActivityRequest
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.material.textfield.TextInputLayout
import com.facebook.login.LoginManager
import javax.inject.Provider as ViewModelSource
import com.facebook.CallbackManager as ActivityResultHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.application.FacebookEventLogger
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.value.RegisterError
import uk.co.valroro.theme.widget.text.DEditText
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.PaddingToggleInputLayout
import ui.form.EmailValidator
import ui.style.activityComponent
import ui.style.colorWithAlpha
import ui.widget.EditTextCursor
import ui.widget.bindClick
import app.util.ActivityChecks

class RegisterUserActivity : MainNavActivity() {

    /**
     * Must be assigned before viewModel is first read; onCreate calls the component's inject
     * before anything touches viewModel.
     */
    lateinit var viewModelProvider: ViewModelSource<RegisterViewModel>
    lateinit var mToastHelper: ToastHelper

    /**
     * Lazy so the ViewModelProvider is built only after injection has filled viewModelProvider;
     * the factory calls provider.get() only when no RegisterViewModel is stored for this activity
     * yet, so a recreated activity gets back the existing instance.
     */
    private val viewModelLazy = lazy {
        val provider = viewModelProvider
        ViewModelProvider(
            this,
            CreatorViewModelFactory { provider.get() }
        )[RegisterViewModel::class.java]
    }

    private val viewModel by viewModelLazy

    private lateinit var loginRegisterTitle: TextView
    private lateinit var facebookRegisterButtonText: TextView
    private lateinit var googleRegisterButtonText: TextView
    private lateinit var emailEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var passwordSubTest: TextView
    private lateinit var signInButton: TextView
    private lateinit var logInButton: TextView
    private lateinit var progressBarContainer: RelativeLayout
    private lateinit var passwordTextInput: TextInputLayout

    /**
     * Set when an email registration fails with an email error and a sign-in is retried instead;
     * handleLoginError reads it once and clears it.
     */
    private var emailErrorShown: Boolean = false
    /**
     * Receives forwarded activity results so the Facebook login can finish; null until onCreate
     * registers it.
     */
    private var activityResultHandler: ActivityResultHandler? = null
    /**
     * Stays null when Google sign-in is not available, so every use goes through a null-safe call.
     */
    private var googleApiClient: GoogleApiClient? = null

    /**
     * True while the sign-up form is shown; onBackPressed uses it to decide between closing and
     * switching forms.
     */
    private var signUpMode = false
    private var isRegistrationEnabled = true

    /**
     * Each sign-in action overwrites this before it starts, and the register-error and navigation
     * code branch on it.
     */
    private var loginMethod: LoginMethod = LoginMethod.email

    override fun showLiveStreamBanner(show: Boolean, streamId: String, resultId: String?) {
    }

    /**
     * Shows the soft keyboard when a field gains focus and hides it when the field loses focus.
     */
    private val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        toggleSoftKeyboard(view, hasFocus)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.getDiscipleApplication().component().inject(this)
        setContentView(R.layout.activity_register_user)
        // Let the window draw the status bar background itself
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        applyStatusBarColor(activityComponent().themeColor("wall_background"))

        // Facebook login results are routed to handleLoginState; the returned handler only sees
        // results that onActivityResult forwards to it.
        activityResultHandler = observeFacebookLogin { handleLoginState(it) }
        isRegistrationEnabled = appRepository.appFeatures().registrationEnabled()
        // The screen starts in sign-up mode only when registration is enabled; otherwise it starts
        // on the login form.
        signUpMode = isRegistrationEnabled

        loginRegisterTitle = findViewById<DTextView>(R.id.login_register_title)
        facebookRegisterButtonText = findViewById<DTextView>(R.id.facebook_register_button_text)
        googleRegisterButtonText = findViewById<DTextView>(R.id.google_register_text)
        emailEditText = findViewById<DEditText>(R.id.reg_email)
        passwordEditText = findViewById<DEditText>(R.id.reg_password)
        passwordSubTest = findViewById<DTextView>(R.id.password_sub_text)
        signInButton = findViewById<DTextView>(R.id.sign_up_p_sign_up_button)
        logInButton = findViewById<DTextView>(R.id.sign_up_p_log_in_button)
        progressBarContainer = findViewById<RelativeLayout>(R.id.progress_bar_container)
        passwordTextInput = findViewById<PaddingToggleInputLayout>(R.id.password_text_input)

        // The selection toolbar is created only while the field uses PasswordTransformationMethod;
        // when the password is shown as plain text, onCreateActionMode returns false and no action
        // mode starts.
        passwordTextInput.editText?.customSelectionActionModeCallback = object: ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return passwordTextInput.editText?.transformationMethod is PasswordTransformationMethod
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

            override fun onDestroyActionMode(mode: ActionMode?) {}
        }

        passwordTextInput.setEndIconTintList(ColorStateList.valueOf(activityComponent().themeColor("wall_text")))


        // Hints use the wall text colour at half opacity.
        val highlightColor = colorWithAlpha(activityComponent().themeColor("wall_text"), 0.5f)
        emailEditText.setHintTextColor(highlightColor)
        passwordEditText.setHintTextColor(highlightColor)
        passwordEditText.setOnFocusChangeListener(focusChangeListener)
        emailEditText.setOnFocusChangeListener(focusChangeListener)

        // Sets the button's starting state before any text has been typed.
        updateSignInButton()

        // Each edit to the password re-evaluates the button, so its enabled state follows the
        // current contents of both fields.
        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.run {
                    updateSignInButton()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })

        // Re-applies the enabled state from the email check alone; the next edit to either field
        // recomputes it with the password check as well.
        EditTextCursor.setEnabledState(signInButton, EmailValidator.isValidEmailAddress(emailEditText.text.toString()))

        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.run {
                    updateSignInButton()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })

        // Without a connection only the toast from checkInternetConnection appears; otherwise any
        // existing Facebook session is logged out before a new login starts.
        facebookRegisterButtonText.bindClick {
            loginMethod = LoginMethod.facebook
            if (checkInternetConnection()) {
                LoginManager.getInstance().logOut()
                FacebookHelper.logInWithEmail(this)
            }
        }
        googleRegisterButtonText.bindClick {
            loginMethod = LoginMethod.gmail

            // The button is hidden when Google sign-in is unavailable, and this guard also stops
            // the click because googleApiClient would be null.
            if (!isGoogleSignInAvailable()) return@bindClick

            // Progress stays visible until a view model result hides it; the sign-in result comes
            // back through onActivityResult with the GOOGLE_SIGN_IN ordinal as the request code.
            showProgress()
            val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
            startActivityForResult(signInIntent, ActivityRequest.GOOGLE_SIGN_IN.ordinal)
        }

        logInButton.bindClick {
            showLoginForm()
        }

        facebookRegisterButtonText.visibility = if (FacebookHelper.isLoginEnabled(this)) View.VISIBLE else View.GONE
        googleRegisterButtonText.visibility = if (isGoogleSignInAvailable()) View.VISIBLE else View.GONE

        if (isGoogleSignInAvailable()) {
            // isGoogleSignInAvailable has already checked that this identifier is non-zero, so
            // getString below resolves an existing resource.
            val googleSignInResId = resources.getIdentifier("default_web_client_id", "string", packageName)

            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(
                    Scope(Scopes.PROFILE),
                    Scope(Scopes.EMAIL)
                )
                .requestIdToken(getString(googleSignInResId))
                .build()

            // enableAutoManage ties the connection to this activity's lifecycle; connection
            // failures are only logged and the screen carries on.
            googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this) { connectionResult ->
                    Log.e("RegisterUserActivity", "mGoogleApiClient::onConnectionFailed: ${connectionResult?.errorMessage}")
                }
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
        }

        // Chooses the first form; it must run after the views are bound because both forms write
        // to them.
        if (isRegistrationEnabled) {
            showSignUpForm()
        } else {
            showLoginForm()
        }

        // Registration success starts an email login, and a loaded user starts the post-login
        // steps; the other observers report errors or loading changes.
        viewModel.registeredAccount.observe(this) {
            onRegistrationComplete(it)
        }

        viewModel.registerError.observe(this) {
            handleRegisterError(it)
        }

        viewModel.privacyVersion.observe(this) {
            showMessageDialogFromString(it)
        }

        viewModel.loginError.observe(this) {
            handleLoginError(it)
        }

        viewModel.user.observe(this) {
            onAccountLoaded(it)
        }

        viewModel.userError.observe(this) {
            onBasicErrorReceived(it)
        }

        viewModel.googleSignInFailed.observe(this) {
            handleLoadingChanged(it)
        }

        viewModel.termsVersion.observe(this) {
            onErrorMessageResource(it)
        }
    }

    /**
     * Returns true when online; otherwise shows a short toast and returns false, so callers just
     * skip their action.
     */
    private fun checkInternetConnection(): Boolean {
        if (ActivityChecks.hasInternetConnection(this)) {
            return true
        } else {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
            return false
        }
    }

    /**
     * The product refresh runs in GlobalScope, so it is not tied to this activity and navigation
     * does not wait for it.
     */
    private fun continueToNextActivity(account: Account, emailOrUsername: String) {
        GlobalScope.launch {
            billingRepository.refreshOwnedProducts()
        }
        this.progressBarContainer.visibility = View.GONE
        DefaultNavigationHandler(this).openAccountOrDeepLink(account, emailOrUsername)
    }

    /**
     * Picks the identifier passed to navigation: the Google id for gmail, the account's email for
     * email, and lastEmail for facebook; any other method leaves the user on this screen.
     */
    private fun continueWithSignInMethod(account: Account) {
        when (loginMethod) {
            LoginMethod.gmail -> continueToNextActivity(account, viewModel.googleId)
            LoginMethod.email -> continueToNextActivity(account, account.email)
            LoginMethod.facebook -> continueToNextActivity(account, viewModel.lastEmail)
            else -> {}
        }
    }

    private fun toggleSoftKeyboard(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        } else {
            val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(view, 0)
        }
    }

    /**
     * Progress shows only for Success, because a Facebook login call to the view model follows;
     * Idle is reported as a cancellation, Error as a server error, and a null result matches no
     * branch and only hides progress.
     */
    private fun handleLoginState(newLoginResult: LoginResult?) {
        progressBarContainer.visibility = if (newLoginResult is LoginResult.Success) View.VISIBLE else View.GONE

        when {
            newLoginResult == LoginResult.Idle -> {
                showMessageDialog(R.string.facebook_login_or_register_user_cancelled)
            }
            newLoginResult is LoginResult.Error -> {
                showMessageDialog(R.string.error_message_login_server)
            }
            newLoginResult is LoginResult.Success -> {
                viewModel.lastEmail = newLoginResult.avatarUrl
                viewModel.loginWithFacebook2(newLoginResult.token, newLoginResult.name)
            }
        }
    }

    private fun hideProgress() {
        progressBarContainer.visibility = View.GONE
    }

    /**
     * Both the feature flag and a default_web_client_id string resource are needed; getIdentifier
     * returns 0 when the resource is absent.
     */
    private fun isGoogleSignInAvailable(): Boolean {
        return resources.getBoolean(R.bool.google_sign_in_enabled) &&
                resources.getIdentifier("default_web_client_id", "string", packageName) != 0
    }

    /**
     * Logs the completed registration, then logs in with the field contents, which still hold the
     * credentials that were just registered.
     */
    private fun onRegistrationComplete(registeredAccount: Account) {
        val facebookEventLogger = FacebookEventLogger(registeredAccount.email)
        facebookEventLogger.logEvent("fb_mobile_complete_registration")

        val emailText = emailEditText.text.toString()
        val passwordText = passwordEditText.text.toString()

        viewModel.loginWithEmail(emailText, passwordText)
    }

    /**
     * Method-specific checks come before the generic one. An email error during email registration
     * is treated as an existing account and a sign-in is retried with the same credentials; other
     * errors that match no branch only hide progress.
     */
    private fun handleRegisterError(registerError: RegisterError) {
        hideProgress()
        when {
            loginMethod == LoginMethod.email && registerError.isEmailError() -> {
                this.emailErrorShown = true
                attemptSignIn()
            }
            loginMethod == LoginMethod.facebook && registerError.facebookRegisterEmailMissing() ->
                showMessageDialog(R.string.facebook_register_email_missing)

            loginMethod == LoginMethod.gmail && registerError.googleUserAlreadyTaken() ->
                showMessageDialog(R.string.email_already_taken)
            registerError.emailAlreadyTaken() ->
                showMessageDialog(R.string.email_already_taken)

            else -> {}
        }
    }

    /**
     * Same as showMessageDialog but hides progress first and passes false for both flags of
     * createDialog.
     */
    private fun showMessageDialogFromString(messageId: Int) {
        hideProgress()
        val dialog = mToastHelper.createDialog(this, getString(messageId), false, false)
        dialog.show()
    }

    /**
     * The flag from handleRegisterError wins over the 403 check. For example, registering an
     * existing email sets emailErrorShown, the retried login fails, and the field shows the
     * register-specific message; the flag is then cleared so later failures follow the normal
     * path. Every call ends with the toast.
     */
    private fun handleLoginError(basicError: BasicError) {
        if (emailErrorShown) {
            emailErrorShown = false
            emailEditText.error = emailEditText.resources.getString(R.string.error_message_login_from_register)
            emailEditText.requestFocus()
        } else if (basicError.errorCode == 403) {
            emailEditText.error = emailEditText.resources.getString(R.string.error_message_login)
            emailEditText.requestFocus()
        }
        hideProgress()
        Toast.makeText(this, getString(R.string.login_email_failed), Toast.LENGTH_LONG).show()
    }

    private fun onErrorMessageResource(errorMessageResource: Int) {
        showMessageDialog(errorMessageResource)
    }

    private fun onSignInButtonClicked(clickedView: View) {
        attemptSignIn()
    }

    private fun onSignUpButtonClicked(clickedView: View) {
        attemptSignUp()
    }

    /**
     * Nothing is sent and no progress is shown unless both field validators pass.
     */
    private fun attemptSignIn() {
        loginMethod = LoginMethod.email

        val isEmailValid = EmailValidator.isEmailFieldValid(emailEditText)
        val isPasswordValid = EmailValidator.isPasswordFieldValid(passwordEditText)

        if (isEmailValid && isPasswordValid) {
            val emailText = emailEditText.text.toString()
            val passwordText = passwordEditText.text.toString()

            viewModel.loginWithEmail(emailText, passwordText)
            showProgress()
        }
    }

    /**
     * Sign-up needs only isPasswordFieldLongEnough, whereas attemptSignIn uses
     * isPasswordFieldValid.
     */
    private fun attemptSignUp() {
        loginMethod = LoginMethod.email

        val isEmailValid = EmailValidator.isEmailFieldValid(emailEditText)
        val isPasswordLongEnough = EmailValidator.isPasswordFieldLongEnough(passwordEditText)
        val isPasswordValid = isPasswordLongEnough

        if (isEmailValid && isPasswordValid) {
            val emailText = emailEditText.text.toString()
            val passwordText = passwordEditText.text.toString()
            viewModel.registerWithEmail(emailText, passwordText)
            showProgress()
        }
    }

    /**
     * Every result, whatever its request code, is passed to both the Facebook handler and the view
     * model.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        activityResultHandler?.onActivityResult(requestCode, resultCode, data)

        viewModel.onGoogleSignInResult(requestCode, data)
    }

    /**
     * Auto-management is stopped and the client disconnected only when it is currently connected.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isGoogleSignInAvailable()) {
            googleApiClient?.let {
                if (it.isConnected) {
                    it.stopAutoManage(this)
                    it.disconnect()
                }
            }
        }
    }

    /**
     * The switch-to-login button is hidden because this is the login form; the text under the
     * password is re-bound to open password reset, and the main button's listener is swapped to
     * sign-in.
     */
    private fun showLoginForm() {
        signUpMode = false
        loginRegisterTitle.text = getString(R.string.sign_up_p_log_in)
        passwordSubTest.text = getString(R.string.login_forgotten_password)
        emailEditText.error = null
        passwordEditText.error = null
        passwordSubTest.bindClick {
            DefaultNavigationHandler(this@RegisterUserActivity).openPasswordReset(null)
        }
        signInButton.text = getString(R.string.sign_up_p_log_in)
        facebookRegisterButtonText.text = getString(R.string.log_in_with_facebook)
        googleRegisterButtonText.text = getString(R.string.log_in_with_google)
        logInButton.visibility = View.INVISIBLE
        signInButton.setOnClickListener(::onSignInButtonClicked)
        streamHelper.applySettings(this, ActionBarSettings.FACTORY.loginSettings())
    }

    /**
     * The click on the text under the password is replaced with an empty handler so it no longer
     * opens password reset; the main button is switched to sign-up.
     */
    private fun showSignUpForm() {
        signUpMode = true
        passwordSubTest.text = getString(R.string.minimum_ten_characters)
        passwordSubTest.bindClick { }
        loginRegisterTitle.text = getString(R.string.sign_up_label)
        emailEditText.hint = getString(R.string.sign_up_email_hint)
        passwordEditText.hint = getString(R.string.sign_up_password_hint)
        emailEditText.error = null
        passwordEditText.error = null
        facebookRegisterButtonText.text = getString(R.string.sign_up_with_facebook)
        googleRegisterButtonText.text = getString(R.string.sign_up_with_google)
        logInButton.visibility = View.VISIBLE
        signInButton.text = getString(R.string.register_signup)
        signInButton.setOnClickListener(::onSignUpButtonClicked)
        streamHelper.applySettings(this, ActionBarSettings.FACTORY.signUpSettings())
    }

    /**
     * From the sign-up form, or when registration is disabled, back closes the task's activities
     * with finishAffinity; from the login form with registration enabled it returns to sign-up.
     */
    override fun onBackPressed() {
        if (!isRegistrationEnabled || signUpMode) {
            finishAffinity()
        } else {
            showSignUpForm()
        }
    }

    private fun onAccountLoaded(account: Account) {
        signInAfterRegistration(account)
    }

    /**
     * Both push registration outcomes continue to navigation, so a failed push registration never
     * blocks sign-in.
     */
    private fun signInAfterRegistration(account: Account) {
        viewModel.sendLegalDocuments2()
        gcmManager.register(this, object : PushRegistrar.RegistrationCallback {
            override fun onSuccess() {
                continueWithSignInMethod(account)
            }

            override fun onError() {
                continueWithSignInMethod(account)
            }
        })
    }

    private fun onBasicErrorReceived(error: BasicError) {

    }

    private fun showProgress() {
        progressBarContainer.visibility = View.VISIBLE
    }

    private fun showMessageDialog(messageId: Int) {
        val dialog = mToastHelper.createDialog(this, getString(messageId), true, true)
        dialog.show()
    }

    private fun updateSignInButton() {
        val isEmailValid = EmailValidator.isValidEmailAddress(emailEditText.text.toString())
        val isPasswordValid = passwordEditText.text.toString().isNotEmpty()
        EditTextCursor.setEnabledState(signInButton, isEmailValid && isPasswordValid)
    }

    /**
     * Maps the observed boolean onto the progress overlay.
     */
    private fun handleLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }
}
