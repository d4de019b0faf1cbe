/*
 * Wraps a BasicError and, when its exception is an HttpException, reads the HTTP error body once
 * at construction, logs it and parses it with Gson into body. The getters errorCode2 and isIgnored
 * then look up the friend_request, user and sender entries of body.fields on every access and turn
 * their status strings into ErrorCode values or a flag. When no status matches, errorCode2 falls
 * back to the numeric code held in basicError.
 */
package app.error

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import retrofit2.HttpException
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class ApiError(id: Long, basicError: BasicError) {
    val basicError = basicError
    val errorId: Long = id
    var body: ErrorBody? = null
    val ignoredCode = "ignored"
    val disabledCode = "disabled"
    val alreadyExistsCode = "already_exists"
    val cannotBeAnonymousCode = "cannot_be_anonymous"
    val cannotSendToItselfCode = "cannot_send_to_itself"
    val mustBeUserCode = "must_be_user"
    val cannotBeSelfCode = "cannot_be_self"
    val friendRequestKey = "friend_request"
    val userKey = "user"
    val senderKey = "sender"

    init {
        // Only HttpException exceptions yield a body; for anything else body stays null and every check
        // below answers NONE or false.
        if (basicError.exception is HttpException) {
            val http_error = basicError.exception as HttpException
            var str: String? = null
            val response = http_error.response()
            if (response != null) {
                val errorBody = response.errorBody()
                if (errorBody != null) str = errorBody.string()
            }
            Log.e(
                "XXX", "get message code " + http_error.code() + " " + http_error.message() + " " +
                        str
            )
            // A null str makes Gson return null. Malformed JSON throws JsonSyntaxException, a
            // subclass of JsonParseException, so body is left null instead of the constructor
            // failing.
            body = try { Gson().fromJson(str, ErrorBody::class.java) } catch (e: JsonParseException) { null }
        }
    }

    /**
     * Checks run in a fixed order: friend_request first, then user, then sender, then the HTTP
     * code. The first match wins. For example, fields {friend_request: "ignored", sender:
     * "must_be_user"} gives IGNORED. A missing key defaults to "", which matches no code. The 404
     * and 400 fallbacks are only reached when body parsed; with a null body even a 404 reports
     * NONE.
     */
    val errorCode2: ErrorCode get() {
        body?.let {
            val friendStatus=it.fields.getOrDefault(friendRequestKey, "")
            val userStatus=it.fields.getOrDefault(userKey, "")
            val senderStatus=it.fields.getOrDefault(senderKey, "")
            if (ignoredCode.equals(friendStatus)) return ErrorCode.IGNORED
            else if (alreadyExistsCode.equals(friendStatus)) return ErrorCode.ALREADY_EXISTS
            else if (disabledCode.equals(friendStatus)) return ErrorCode.DISABLED
            else if (cannotBeAnonymousCode.equals(userStatus)) return ErrorCode
                .CANNOT_BE_ANONYMOUS
            else if (cannotSendToItselfCode.equals(senderStatus)) return ErrorCode
                .CANNOT_SEND_TO_ITSELF
            else
            if (cannotBeSelfCode.equals(senderStatus)) return ErrorCode.CANNOT_BE_SELF
            else if (mustBeUserCode.equals(senderStatus)) return ErrorCode
                .MUST_BE_USER
            else
                if (basicError.errorCode == 404) return ErrorCode.ERROR_404
                else
                    if (basicError.errorCode == 400) return ErrorCode.ERROR_400
                    else return ErrorCode
                        .NONE
        }
        return ErrorCode.NONE
    }

    /**
     * Gives the same answer as the first branch of errorCode2, without evaluating the other keys.
     */
    val isIgnored: Boolean get() {
        body?.let {
            val friendStatus=it.fields.getOrDefault(friendRequestKey, "")
            if (ignoredCode.equals(friendStatus)) return true  else return false
        }
        return false
    }
}
