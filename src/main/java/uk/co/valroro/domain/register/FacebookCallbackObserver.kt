/*
 * Turns the platform's login callback into LoginResult values on the results LiveData. The
 * callback is registered when the lifecycle owner is created and unregistered when it is
 * destroyed. Cancel posts Idle and an error posts Error. Success runs a profile request whose
 * reply posts Success with the user's id, name and token.
 */
package uk.co.valroro.domain.register

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.register.LoginResult
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult as FacebookLoginResult

class FacebookCallbackObserver(
    private val loginManager: LoginManager,
    private val callbackManager: CallbackManager
) : LifecycleObserver {

  private val resultData = MutableLiveData<LoginResult>()

  val results: LiveData<LoginResult> = resultData

  /**
   * This is replaceable so that another GraphRequest can be used in place of the default me
   * request; onSuccess reads it on every login.
   */
  var requestFactory: (AccessToken, GraphRequest.GraphJSONObjectCallback) -> GraphRequest =
      { token, callback ->
        GraphRequest.newMeRequest(token, callback)
      }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun onCreate() {
    loginManager.registerCallback(callbackManager, loginCallback)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    loginManager.unregisterCallback(callbackManager)
  }

  /**
   * This is initialised when the object is built, so it already exists when the first ON_CREATE
   * event calls onCreate.
   */
  private val loginCallback = object : FacebookCallback<FacebookLoginResult> {

    override fun onCancel() {
      resultData.postValue(LoginResult.Idle)
    }

    override fun onError(error: FacebookException) {
      resultData.postValue(LoginResult.Error(error))
    }

    override fun onSuccess(result: FacebookLoginResult) {
      val accessToken = result.accessToken
      // A missing profile object or field gives an empty string rather than null, so Success
      // always carries non-null ids and names.
      val profileRequest = requestFactory.invoke(accessToken, GraphRequest.GraphJSONObjectCallback { me, response ->
        val userId = me?.opt("id")?.toString() ?: ""
        val userName = me?.opt("name")?.toString() ?: ""
        // postValue is used because the request's callback may run off the main thread.
        resultData.postValue(LoginResult.Success(userId, userName, accessToken.token))
      })

      val params = Bundle()
      params.putString("fields", "id,name,email")
      profileRequest.parameters = params
      profileRequest.executeAsync()
    }
  }
}
