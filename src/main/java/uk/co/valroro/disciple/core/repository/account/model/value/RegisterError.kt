/*
 * Reads the field errors from a failed registration call and answers which known rejection
 * happened. The constructor parses the error body once into mappedResponse. Each query then looks
 * up one field key there and compares its string to a fixed code. When nothing was parsed, every
 * query returns false.
 */
package uk.co.valroro.disciple.core.repository.account.model.value

import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class RegisterError @Throws(IOException::class) constructor(val basicError: BasicError?) {
    private val KEY_EMAIL = "email"
    private val KEY_FACEBOOK_TOKEN = "facebook_token"
    private val KEY_DISPLAY_NAME = "display_name"
    private val KEY_GOOGLE_TOKEN = "google_token"
    var mappedResponse: JSONObject? = null

    init {
        // Only an HTTP failure carries an error body, so any other exception or a null basicError
        // leaves mappedResponse null.
        if (basicError?.exception is HttpException) {
            // A null or non-JSON body, or one without an "errors" object, leaves nothing
            // parsed.
            val body = (basicError.exception as HttpException).response()?.errorBody()?.string()
            mappedResponse = try {
                if (body != null) JSONObject(body).optJSONObject("errors") else null
            } catch (e: JSONException) {
                null
            }
        }
    }

    /**
     * True for any email entry, whatever its code, so it also covers cases that emailAlreadyTaken
     * does not.
     */
    fun isEmailError() = mappedResponse?.has(KEY_EMAIL) ?: false

    fun notAvailable() = emailAlreadyTaken() || nameNotAvailable()

    fun emailAlreadyTaken() = getOrNull(KEY_EMAIL) == "not_available"

    fun nameNotAvailable() = getOrNull(KEY_DISPLAY_NAME) == "not_available"

    fun facebookRegisterEmailMissing() = getOrNull(KEY_FACEBOOK_TOKEN) == "email_not_available"

    fun googleUserAlreadyTaken() = getOrNull(KEY_GOOGLE_TOKEN) == "invalid"

    /**
     * Returns null when nothing was parsed or the key is absent, so the comparisons above yield
     * false instead of failing.
     */
    fun getOrNull(key: String): String? = if(mappedResponse != null && mappedResponse!!.has(key)) mappedResponse?.getString(key) else null
}
