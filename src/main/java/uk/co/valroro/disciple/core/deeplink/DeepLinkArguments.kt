/*
 * Turns a deep link string or a push payload into DeepLinkArguments, from which the request type,
 * its parameters and push statistics are derived. The JSON factory reads a nested data object
 * found under JSON_ROOT_KEYS and prefers path_v2 over path; createDeepLinkJson builds a root in
 * that shape.
 */
package uk.co.valroro.disciple.core.deeplink

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject

data class DeepLinkArguments(
    val path: DeepLinkPath,
    val id: String?,
    val message: String?,
    val reducedApi: Long,
    val jsonObject: JsonObject?,
    val shareable: Boolean,
    val root: JsonObject
) {
    companion object {
        const val JSON_ID = "push_notification_id"

        const val JSON_PATH = "path"
        const val JSON_PATH_V2 = "path_v2"
        const val JSON_SHAREABLE = "shareable"

        val JSON_ROOT_KEYS = arrayOf("dm", "data")


        const val JSON_MINIMAL_API_USAGE_UNTIL_TIMESTAMP = "reduced_api_requests_until"

        val MSG_KEYS = arrayOf("message", "mp_message")

        /**
         * Builds arguments from a link alone, so id and message are null, reducedApi is 0,
         * shareable is false and root is an empty object.
         */
        fun create(deepLink: String): DeepLinkArguments {
            return DeepLinkArguments(
                path = DeepLinkPath.parse(deepLink),
                id = null,
                message = null,
                reducedApi = 0,
                jsonObject = null,
                shareable = false,
                root = JsonObject()
            )
        }

        fun create(jsonRoot: JsonObject): DeepLinkArguments {
            val jsonData: JsonObject? = jsonRoot.getStringAsJson(JSON_ROOT_KEYS)

            var pathString: String? = jsonData?.getString(arrayOf(JSON_PATH_V2))


            // Falls back to the older path key only when the path_v2 lookup yields null; with both
            // "path_v2": "a" and "path": "b", the path is "a".
            if (pathString == null) {
                pathString = jsonData?.getString(arrayOf(JSON_PATH))
            }

            val path = DeepLinkPath.parse(pathString)

            val id = jsonData?.getString(arrayOf(JSON_ID))

            // The message and the reduced-API timestamp come from the root rather than from the
            // nested data object, and a missing timestamp becomes 0.
            val message: String? = jsonRoot.getString(MSG_KEYS)

            val reducedDate = jsonRoot.getLong(arrayOf(JSON_MINIMAL_API_USAGE_UNTIL_TIMESTAMP)) ?: 0L

            val shareable = jsonData?.getBoolean(arrayOf(JSON_SHAREABLE)) ?: false

            return DeepLinkArguments(
                path = path,
                id = id,
                message = message,
                reducedApi = reducedDate,
                jsonObject = jsonData,
                shareable = shareable,
                root = jsonRoot
            )
        }
    }

    val type = DeepLinkRequestType.create(path)
    /**
     * params reads type, so it must stay declared after type; both are computed once, at
     * construction.
     */
    val params = DeepLinkParams.create(type, path)

    /**
     * Computed on first access from the nested data object, which may be null.
     */
    val deepLinkStatsData: DeepLinkPushStats by lazy { DeepLinkPushStats.create(jsonObject) }

    fun dump() {
        Log.e("DEEPLINK_DUMP_1", "URL : ${path.relativeUrl}")
        Log.e("DEEPLINK_DUMP_1", " MSG: $message")
        Log.e("DEEPLINK_DUMP_1", " JSON: ${jsonObject?.let { Gson().toJson(jsonObject) } ?: "EMPTY"}")
        Log.e("DEEPLINK_DUMP_1", " ROOT ${Gson().toJson(root)}")
    }
}

/**
 * Puts the path and counts in a nested object and stores it, serialized to a JSON string, under
 * the first root key.
 */
fun createDeepLinkJson(
    message: String?,
    reducedApi: Long,
    path: String,
    totalCount: Long,
    friendReqCount: Long,
    unreadMsgCount: Long
): JsonObject {
    val jsonRoot = JsonObject()
    jsonRoot.addProperty(DeepLinkArguments.MSG_KEYS[0], message)
    jsonRoot.addProperty(DeepLinkArguments.JSON_MINIMAL_API_USAGE_UNTIL_TIMESTAMP, reducedApi)

    val pathObject = JsonObject()
    pathObject.addProperty(DeepLinkArguments.JSON_PATH, path)
    pathObject.addProperty("total_notifications_count", totalCount.toString())
    pathObject.addProperty("friend_requests_count", friendReqCount.toString())
    pathObject.addProperty("unread_messages_count", unreadMsgCount.toString())

    jsonRoot.addProperty(DeepLinkArguments.JSON_ROOT_KEYS[0], Gson().toJson(pathObject))
    return jsonRoot
}
