/*
 * Gson helpers that read a value under any one of several alternative keys, plus builders that
 * turn a path into a push-notification JsonObject for DeepLinkArguments.create. Every typed getter
 * goes through getFirst. Each findPnObject stores a path and shareable object, serialized to a
 * string, under the first root key. The Intent variant first derives that path from the intent's
 * URI.
 */
package uk.co.valroro.disciple.core.deeplink

import android.content.Intent
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonParseException

fun JsonObject.getString(keyList: Array<String>): String? =
    getFirst(keyList)?.asString

fun JsonObject.getInt(keyList: Array<String>): Int? =
    getFirst(keyList)?.asInt

fun JsonObject.getLong(keyList: Array<String>): Long? =
    getFirst(keyList)?.asLong

fun JsonObject.getBoolean(keyList: Array<String>): Boolean? =
    getFirst(keyList)?.asBoolean

/**
 * Reads the first matching value as a string and parses that string as a JSON object. An empty
 * string, a parse failure or a non-object result gives null.
 */
fun JsonObject.getStringAsJson(keyList: Array<String>): JsonObject? {
    val element = this.getFirst(keyList)
    try {
        element?.asString?.let {
            if (it.length > 0) {
                return JsonParser.parseString(it)?.asJsonObject
            }
        }
    } catch (e: JsonParseException) {
        println(e.message)
    } catch (e: IllegalStateException) {
        println(e.message)
    }
    return null
}

/**
 * Keys are tried in array order, so earlier keys win; with ["a","b"] and both present, a's value
 * is returned. A key whose value is JSON null counts as present and returns Gson's JsonNull rather
 * than Kotlin null.
 */
fun JsonObject.getFirst(keyList: Array<String>): JsonElement? {
    keyList.forEach {
        if (this.has(it)) {
            return this[it]
        }
    }
    return null
}

/**
 * Removes one leading copy of str, so "/posts/1".dropLeading("/") gives "posts/1"; otherwise the
 * string comes back unchanged.
 */
fun String.dropLeading(str: String): String {
    if (this.startsWith(str)) {
        return substring(str.length)
    }
    else {
        return this
    }
}

fun findPnObject(message: String, path: String?, isShareable: Boolean = false): DeepLinkArguments{
    val pushNotification = JsonObject()
    val pathJson = JsonObject().apply {
        addProperty("path", path)
        addProperty("shareable", isShareable)
    }
    // The path object is stored as a JSON string, not as a nested object; this is the form
    // getStringAsJson parses back.
    pushNotification.addProperty(DeepLinkArguments.JSON_ROOT_KEYS[0], pathJson.toString())
    pushNotification.addProperty(DeepLinkArguments.MSG_KEYS[0], message)
    return DeepLinkArguments.create(pushNotification)
}

fun findPnObject(path: String?, isShareable: Boolean = false): DeepLinkArguments {
    val pushNotification = JsonObject()
    val pathJson = JsonObject().apply {
        addProperty("path", path)
        addProperty("shareable", isShareable)
    }
    pushNotification.addProperty(DeepLinkArguments.JSON_ROOT_KEYS[0], pathJson.toString())
    return DeepLinkArguments.create(pushNotification)
}
/**
 * Calls the UnreadPostCounts deserializer directly with a null context, and a missing key gives an
 * empty UnreadPostCounts.
 */
fun JsonObject.getUnreadPosts(key: String) =
    if (has(key)) UnreadPostCounts.unreadPostsCountsInOut.deserialize(
        get(key),
        UnreadPostCounts::class.java,
        null
    ) else UnreadPostCounts()

fun findPnObject(intent: Intent?, linkHost: String): DeepLinkArguments {
    val host = intent?.data?.host
    // Links on the app's own host keep only their path; other hosts become the first path segment
    val path = if (host != null && host == linkHost) {
        intent?.data?.path ?: ""
    } else {
        val thePath = intent?.data?.path
        // With a foreign host "posts" and path "/12", the result is "/posts/12".
        if (host.isNullOrEmpty() && thePath.isNullOrEmpty()) {
            ""
        } else {
            "/$host$thePath"
        }
    }
    // Links that come from an intent are always built as not shareable.
    return findPnObject(path, false)
}
