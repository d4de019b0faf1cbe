/*
 * Keeps counts in its own mutable map and pairs the type with a Gson adapter. deserialize keeps
 * only numeric entries and serialize writes every entry back as a number, so reading and then
 * writing keeps the numbers. resetCount removes a wall's entry rather than storing zero.
 */
package uk.co.valroro.disciple.core.deeplink

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * The number of unread posts in each wall, by wall key.
 */
class UnreadPostCounts(counts: Map<String, Int> = emptyMap()) {

    /**
     * HashMap(counts) copies the map, so later changes to the caller's map do not reach here.
     */
    val data: MutableMap<String, Int> = HashMap(counts)

    fun resetCount(wallId: String?) {
        // Removing a null or unknown key leaves the map as it was.
        data.remove(wallId)
    }

    override fun toString(): String = data.toString()

    companion object {

        /**
         * Reads and writes the counts as one JSON object, {"wall key": count, ...}; an entry that
         * is no number is left out.
         */
        class UnreadPostsCountsInOut : JsonSerializer<UnreadPostCounts>, JsonDeserializer<UnreadPostCounts> {

            override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UnreadPostCounts {
                val counts = HashMap<String, Int>()
                if (json != null && json.isJsonObject) {
                    for ((key, value) in json.asJsonObject.entrySet()) {
                        // A string such as "5" is a primitive but not a number, so it is skipped;
                        // nested objects, arrays and JSON null are skipped too.
                        if (value.isJsonPrimitive && value.asJsonPrimitive.isNumber) {
                            counts[key] = value.asInt
                        }
                    }
                }
                return UnreadPostCounts(counts)
            }

            override fun serialize(src: UnreadPostCounts, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
                JsonObject().apply { src.data.forEach { (key, count) -> addProperty(key, count) } }
        }

        // One shared instance, since the adapter keeps no state.
        val unreadPostsCountsInOut = UnreadPostsCountsInOut()
    }
}
