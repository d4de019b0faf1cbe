/*
 * Serialises the path and shareable flag to a JSON string and stores that string, not a nested
 * object, under the first root key before create reads it. A null receiver gives an empty path.
 */
package uk.co.valroro.disciple.core.deeplink

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The deep link arguments of a link, as DeepLinkExecutor.create builds them: the path and whether
 * it may be shared, under the first root key.
 */
fun String?.findPnObject(shareable: Boolean): DeepLinkArguments {
    val nestedJson = JsonObject()
    nestedJson.addProperty("path", this ?: "")
    nestedJson.addProperty("shareable", shareable)
    val jsonObject = JsonObject()
    jsonObject.addProperty(DeepLinkArguments.JSON_ROOT_KEYS[0], Gson().toJson(nestedJson))
    return DeepLinkArguments.create(jsonObject)
}
