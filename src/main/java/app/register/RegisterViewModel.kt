/*
 * Holds registration and login state for the sign-up screens, with results published through
 * MutableLiveData fields. Each flow subscribes to an AccountApi call, switches to the main thread
 * and folds the outcome into a failure branch or a success branch. Every subscription is added to
 * one CompositeDisposable, which is cleared in onCleared. The social flows chain: a failed
 * Facebook login registers, and a successful social registration logs in again. Any successful
 * login ends in fetchUser, which fills user or userError. Accepted legal versions are read from
 * the app registration and default to 0.
 */
package app.register

import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountApi
import app.credentials.CredentialEncoder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.tabs.ActivityRequest
import com.google.android.gms.auth.api.Auth
import io.sentry.Sentry
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.value.RegisterError
import uk.co.valroro.disciple.core.repository.app.AppRepository

class RegisterViewModel(
        private val accountRepository: AccountApi,
        private val appRepository: AppRepository
) : ViewModel() {
    private val disposables = CompositeDisposable()

    val registeredAccount = MutableLiveData<Account>()
    val registerError = MutableLiveData<RegisterError>()
    val loginError = MutableLiveData<BasicError>()
    val privacyVersion = MutableLiveData<Int>()
    val user = MutableLiveData<Account>()
    val userError = MutableLiveData<BasicError>()
    val googleSignInFailed = MutableLiveData<Boolean>()
    val termsVersion = MutableLiveData<Int>()

    // TODO: Is this necessary?
    var lastEmail: String = ""
    /**
     * Only onGoogleSignInResult writes this, from the signed-in Google account.
     */
    var googleId: String = ""
        private set

    /**
     * Sends the current privacy and terms versions. A success is ignored and only errors are
     * logged.
     */
    fun sendLegalDocuments2() {
        disposables.add(accountRepository.fetchLegalDocumentUpdate(getPrivacyPolicyVersion(), getTermsConditionsVersion())
                .subscribe({
                }, {
                    logError("sendLegalDocuments()", it)
                }))
    }

    /**
     * Runs after each successful login. The failure side of the outcome goes to userError and the
     * success side goes to user.
     */
    private fun fetchUser() {
        disposables.add(accountRepository.fetchAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ outcome ->
                    outcome.fold(::handleLoginFailure, ::handleLoginSuccess)
                }, {
                    logError("getUser()", it)
                }))
    }

    private fun handleLoginSuccess(account: Account) {
        user.value = account
    }

    private fun handleLoginFailure(error: BasicError) {
        userError.value = error
    }

    /**
     * Any missing step in the chain gives 0. For example, an app registration with no legal data
     * reports privacy version 0 as accepted.
     */
    fun getPrivacyPolicyVersion(): Int = appRepository.appRegistration().legal()?.privacyPolicy?.version ?: 0

    fun getTermsConditionsVersion(): Int = appRepository.appRegistration().legal()?.termsConditions?.version
                    ?: 0


    /**
     * The tag joins the class's canonical name, package included, with the topic. For example,
     * app.register.RegisterViewModel#login() is sent to both Logcat and Sentry.
     */
    fun logError(topic: String, throwable: Throwable) {
        val tag = "${RegisterViewModel::class.java.canonicalName}#$topic"
        Log.e("RegisterViewModel", tag, throwable)
        Sentry.captureException(throwable, tag)
    }

    /**
     * clear disposes every pending subscription, so no result is posted after the ViewModel is
     * dropped.
     */
    override fun onCleared() {
        disposables.clear()
    }

    /**
     * Sends the email and password as given, together with the current legal versions. Unlike
     * loginWithEmail, it does not pass them through CredentialEncoder.
     */
    fun registerWithEmail(email: String, password: String) {
        disposables.add(accountRepository.registerWithEmail(
                email = email,
                password = password,
                ppVersion = getPrivacyPolicyVersion(),
                tcVersion = getTermsConditionsVersion())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ outcome ->
                    outcome.fold(::handleRegisterFailure, ::handleRegisterSuccess)
                }, {
                    logError("register()", it)
                }))
    }

    private fun handleRegisterSuccess(account: Account) {
        registeredAccount.value = account
    }

    private fun handleRegisterFailure(error: RegisterError) {
        registerError.value = error
    }

    /**
     * On failure, an exception carried in the error's basicError is rethrown from inside the
     * outcome handler. Only errors without one reach registerError. On success, it logs in with
     * the same token and name.
     */
    private fun registerWithFacebook2(name: String, token: String) {
        disposables.add(accountRepository.registerWithFacebook(
            displayName = name,
            facebookToken = token,
            ppVersion = getPrivacyPolicyVersion(),
            tcVersion = getTermsConditionsVersion())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ outcome ->
                outcome.fold({
                    val facebookException = it.basicError?.exception
                    if (facebookException != null) {
                        throw facebookException
                    } else {
                        handleRegisterFailure(it)
                    }
                }, {
                    // The argument order flips here, because loginWithFacebook2 takes the token
                    // first.
                    loginWithFacebook2(token, name)
                })
            }, {
                logError("registerWithFacebook()", it)
            }))
    }

    /**
     * secret is sent as appsflyerId and later reused as the refresh token for the follow-up login.
     */
    private fun registerWithGoogle2(googleDisplayName: String, googleToken: String, secret: String?) {
        disposables.add(accountRepository.registerWithGoogle(
            displayName = googleDisplayName,
            googleToken = googleToken,
            appsflyerId = secret,
            acceptedPP = getPrivacyPolicyVersion(),
            acceptedTC = getTermsConditionsVersion())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ outcome ->
                outcome.fold({
                    handleRegisterFailure(it)
                }, {
                    // false means that if this login fails, it does not trigger another
                    // registration.
                    loginGoogle2(googleDisplayName, googleToken, secret, false)
                })
            }, {
                logError("registerWithGoogle()", it)
            }))
    }

    /**
     * Any failed Facebook login is treated as a missing account, so it registers with the same
     * token and name. A success loads the user.
     */
    fun loginWithFacebook2(token: String, displayName: String) {
        disposables.add(accountRepository.loginWithFacebook(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ outcome ->
                    outcome.fold({
                        registerWithFacebook2(displayName, token)
                    }, {
                        fetchUser()
                    })
                }, {
                    logError("loginWithFacebook()", it)
                }))
    }

    /**
     * Both credentials go through CredentialEncoder before sending. Because of observeOn, setValue
     * on loginError runs on the main thread, as setValue requires.
     */
    fun loginWithEmail(email: String, password: String) {
        disposables.add(accountRepository.loginWithEmail(
                email = CredentialEncoder.encode(email),
                password = CredentialEncoder.encode(password))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ outcome ->
                    outcome.fold({
                        loginError.setValue(it)
                    }, {
                        fetchUser()
                    })
                }, {
                    logError("login()", it)
                }))
    }

    /**
     * Only results whose request code equals the GOOGLE_SIGN_IN ordinal are handled. All others
     * are ignored.
     */
    fun onGoogleSignInResult(requestCode: Int, data: Intent?) {
        if (requestCode == ActivityRequest.GOOGLE_SIGN_IN.ordinal) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result.isSuccess) {
                val account = result.signInAccount
                // Because of the safe call, a null account or id stores the text "null" instead of
                // throwing.
                googleId = account?.id.toString()
                account?.apply {
                    // Login starts only when both the display name and the ID token are present.
                    // Passing true lets an unknown account be registered.
                    if (displayName != null && idToken != null) {
                        loginGoogle2(displayName!!, idToken!!, null, true)
                    }
                }
            } else {
                googleSignInFailed.value = false
            }
        }
    }

    /**
     * On failure it registers only when shouldRegisterIfAuthTokenNotFound is set. Otherwise the
     * failure leaves every LiveData unchanged. On success it loads the user.
     */
    private fun loginGoogle2(googleDisplayName: String, googleToken: String, refreshToken: String?, shouldRegisterIfAuthTokenNotFound: Boolean) {
        accountRepository.loginWithGoogle(googleToken, refreshToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ outcome ->
                    outcome.fold({
                        if (shouldRegisterIfAuthTokenNotFound) {
                            registerWithGoogle2(googleDisplayName, googleToken, refreshToken)
                        }
                    }, {
                        fetchUser()
                    })
                }, {
                    logError("loginGoogle()", it)
                }).also { disposables.add(it) }
    }
}
