/*
 * A stand-in for Facebook's SDK (its start, app events, login and Graph API) and Google Sign-In,
 * which the test device cannot reach (no Facebook app or Google account on it, no network to
 * either): the person [SocialSignIn] holds as signed in on each service signs in, and the service
 * hands the app a token of theirs, which the app sends to its own server; the REST stand-in asks
 * [SocialSignIn.personFor] whose token it is, as the real server asks Facebook and Google. Facebook's
 * SDK is Robolectric shadows that every test takes (src/test/resources/robolectric.properties): it
 * starts nothing and sends no app events; its login hands the app a token, and its profile request
 * ("me") answers for the token's person. Google's sign-in screen, which the app starts, is answered
 * by [GoogleSignInStandIn.answer] with the result Play services' screen gives; a test class that
 * signs in with Google takes [PlayServicesClientStandIn] (Play services present for its client).
 */
package stubs.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.common.api.Status
import java.math.BigDecimal
import java.util.Currency
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow

/** A person with an account on Facebook or Google. */
class SocialPerson(val id: String, val name: String, val email: String)

object SocialSignIn {
    /** Who is signed in on each service on this device. */
    var facebookPerson: SocialPerson? = null
    var googlePerson: SocialPerson? = null
    private val tokens = mutableMapOf<String, Pair<String, SocialPerson>>()

    /** A new token of [person]'s on [service] ("facebook" or "google"). */
    fun issue(service: String, person: SocialPerson): String =
        "$service-${UUID.randomUUID()}".also { synchronized(tokens) { tokens[it] = service to person } }

    /** Whose token of [service] [token] is; null for a token the service never issued. */
    fun personFor(service: String, token: String?): SocialPerson? =
        synchronized(tokens) { tokens[token]?.takeIf { it.first == service }?.second }
}

/** Facebook's SDK starts nothing here. */
@Implements(value = FacebookSdk::class, isInAndroidSdk = false)
class FacebookSdkStandIn {
    companion object {
        @JvmStatic
        @Implementation
        fun sdkInitialize(context: Context) {}

        @JvmStatic
        @Implementation
        fun setAutoLogAppEventsEnabled(flag: Boolean) {}
    }
}

/** Facebook's app events: the app's events are taken and sent nowhere. */
@Implements(value = AppEventsLogger::class, isInAndroidSdk = false)
class FacebookAppEventsStandIn {
    @Implementation
    fun __constructor__(context: Context?, applicationId: String?, accessToken: AccessToken?) {}

    @Implementation
    fun logEvent(eventName: String?, parameters: Bundle?) {}

    @Implementation
    fun logPurchase(purchaseAmount: BigDecimal?, currency: Currency?, parameters: Bundle?) {}

    companion object {
        @JvmStatic
        @Implementation
        fun newLogger(context: Context): AppEventsLogger = Shadow.newInstance(AppEventsLogger::class.java,
            arrayOf(Context::class.java, String::class.java, AccessToken::class.java), arrayOf(context, null, null))

        @JvmStatic
        @Implementation
        fun activateApp(context: Context) {}
    }
}

@Implements(value = LoginManager::class, isInAndroidSdk = false)
class FacebookLoginStandIn {
    @Implementation
    fun __constructor__() {}

    /**
     * Ignores callbackManager, which Facebook's registerCallback requires to be one made by its
     * own factory, and keeps one static callback for every LoginManager, so login results reach it
     * directly rather than through the manager's onActivityResult.
     */
    @Implementation
    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        FacebookLoginStandIn.callback = callback
    }

    @Implementation
    fun unregisterCallback(callbackManager: CallbackManager?) {
        callback = null
    }

    /**
     * Empty, whereas Facebook's logOut clears the current AccessToken and Profile.
     */
    @Implementation
    fun logOut() {}

    /** Facebook's login screen: the person signed in on Facebook grants what is asked, or the login is cancelled. */
    @Implementation
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        // Unlike Facebook's login, no login activity starts, the callback runs at once within this
        // call, and the token is never made AccessToken's current one.
        val person = SocialSignIn.facebookPerson ?: return run { callback?.onCancel() }
        val token = AccessToken(SocialSignIn.issue("facebook", person), APP_ID, person.id, permissions, listOf(), listOf(),
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
        callback?.onSuccess(LoginResult(token, permissions.toSet(), setOf()))
    }

    companion object {
        const val APP_ID = "facebook-app-of-the-community"
        private var callback: FacebookCallback<LoginResult>? = null
        private val manager: LoginManager by lazy { Shadow.newInstanceOf(LoginManager::class.java) }

        @JvmStatic
        @Implementation
        fun getInstance(): LoginManager = manager
    }
}

/** Facebook's Graph API as the login's profile request reads it: "me" is the token's person. */
@Implements(value = GraphRequest::class, isInAndroidSdk = false)
class FacebookGraphStandIn {
    @RealObject
    lateinit var request: GraphRequest

    /**
     * Unlike Facebook's executeAsync, the callback runs at once on the calling thread and no task
     * is returned; a path other than "me", or an unknown token, gets an empty object rather than
     * an error.
     */
    @Implementation
    fun executeAsync(): GraphRequestAsyncTask? {
        val person = SocialSignIn.personFor("facebook", request.accessToken?.token)
        val me = if (request.graphPath == "me" && person != null) JSONObject().put("id", person.id).put("name", person.name).put("email", person.email) else JSONObject()
        request.callback?.onCompleted(GraphResponse(request, null, me.toString(), me))
        return null
    }
}

/**
 * Play services as Google sign-in's client finds them on the device: present and up to date (its
 * client connects as the sign-in screen opens). A test class that signs in with Google takes it
 * through @Config(shadows = [PlayServicesClientStandIn::class]).
 */
@Implements(value = GoogleApiAvailabilityLight::class, isInAndroidSdk = false)
class PlayServicesClientStandIn {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
}

object GoogleSignInStandIn {
    /**
     * Play services' sign-in screen, which [activity] started with [signInIntent]: the person signed
     * in on Google chooses their account, and the screen hands back that account with an id token of theirs.
     */
    fun answer(activity: Activity, signInIntent: Intent) {
        val person = SocialSignIn.googlePerson
        val data = Intent()
        if (person != null) {
            val account = GoogleSignInAccount.zaa(JSONObject().put("id", person.id).put("tokenId", SocialSignIn.issue("google", person))
                .put("email", person.email).put("displayName", person.name).put("expirationTime", Long.MAX_VALUE / 1000)
                .put("obfuscatedIdentifier", person.id).put("grantedScopes", JSONArray()).toString())
            data.putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        } else {
            data.putExtra("googleSignInStatus", Status.RESULT_CANCELED)
        }
        shadowOf(activity).receiveResult(signInIntent, if (person != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
    }
}
