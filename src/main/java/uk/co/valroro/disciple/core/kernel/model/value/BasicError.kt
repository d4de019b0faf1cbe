/*
 * Models an error as a code, a message, an optional cause and a list of key and message pairs. The
 * Throwable constructor fills the pairs through collectErrors. For a Retrofit HttpException,
 * collectErrors reads the error body as JSON and turns each entry of its "errors" object into a
 * pair. Any other throwable gives an empty list. getError then looks up a message by its key.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import retrofit2.HttpException as HttpStatusException
import org.json.JSONObject as JsonDocument
import app.logging.Logger2
import okhttp3.ResponseBody as EmptyResponse

/**
 * Basic generic error model.
 */
data class BasicError(val errorCode: Int = -1,
                      val errorMessage: String = "",
                      val exception: Throwable? = null,
                      val errors: List<Pair<String, String>> = listOf()) {

    /**
     * The code stays -1 here, and a null localized message becomes an empty string.
     */
    constructor(throwable: Throwable) : this(errorCode = -1,
            errorMessage = throwable.localizedMessage ?: "",
            exception = throwable,
            errors = collectErrors(throwable))

    /**
     * The same error under the names that some callers give its parts: code, message and cause.
     */
    constructor(code: Int, message: String, cause: Throwable?) : this(errorCode = code,
            errorMessage = message,
            exception = cause)

    companion object {
        private fun mapHttpException(errorBody: EmptyResponse): List<Pair<String, String>> {
            val result = mutableListOf<Pair<String, String>>()
            // Any failure, such as a body that is not JSON, is caught and logged, and the pairs
            // added before it are returned.
            try {
                // A missing or null "errors" field yields no pairs. {"errors":{"email":"taken"}}
                // yields the single pair email to taken.
                val errorsPayload = JsonDocument(errorBody.string())
                        .takeIf { it.has("errors") && !it.isNull("errors") }
                        ?.getJSONObject("errors")

                errorsPayload?.let {
                    val keys = it.keys()
                    keys.forEach { errorType ->
                        errorType?.apply {
                            result += errorType to errorsPayload.getString(errorType)
                        }
                    }
                }
            } catch (t: Throwable) {
                Logger2.error("ERROR", "Http exception " + t.localizedMessage, t)
            }
            return result
        }

        fun collectErrors(throwable: Throwable): List<Pair<String, String>> {
            return when (throwable) {
                is HttpStatusException -> {
                    // An HttpException without a response or error body gives an empty list.
                    val errorBody = throwable.response()?.errorBody()
                    errorBody?.let {
                        mapHttpException(it)
                    } ?: listOf()
                }
                else -> {
                    return listOf()
                }
            }
        }
    }

    /**
     * Returns the message of the first pair whose key matches, or null when none matches.
     */
    fun getError(errorKey: String): String? {
        return errors.asSequence()
                .filter { it.first == errorKey }
                .map { it.second }
                .firstOrNull()
    }
}
