/*
 * Sets up Facebook login for an activity when FacebookHelper reports it is configured. It creates
 * a callback manager, attaches a FacebookCallbackObserver to the activity lifecycle and passes
 * each emitted LoginResult to onResult. Otherwise it returns null.
 */
package app.register

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.mediapicker.FacebookHelper
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import uk.co.valroro.domain.register.FacebookCallbackObserver

fun FragmentActivity.observeFacebookLogin(
    onResult: (LoginResult) -> Unit
): CallbackManager? {
    return if (FacebookHelper.isConfigured(this)) {
        val loginManager = LoginManager.getInstance()
        val callbackManager = CallbackManager.Factory.create()

        val facebookLoginCallbackObserver = FacebookCallbackObserver(loginManager, callbackManager)
        lifecycle.addObserver(facebookLoginCallbackObserver)
        facebookLoginCallbackObserver.results.observe(this, Observer {
            onResult(it)
        })
        // Returned so the caller can reach the same manager the observer was built with.
        callbackManager
    } else {
        null
    }
}
