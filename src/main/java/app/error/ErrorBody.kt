package app.error

import com.google.gson.annotations.SerializedName

/**
 * An error response of the server: each field that failed, with its error code, e.g.
 * {"errors": {"friend_request": "ignored"}}.
 */
data class ErrorBody(
    @SerializedName("errors")
    val fields: Map<String, String> = emptyMap()
)
