/*
 * Gson adapter for Joda DateTime. Unreadable input never throws: it becomes the current time.
 */
package uk.co.valroro.lib.network

import android.util.Log
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Tells GSON how to serialize and deserialize [DateTime] fields,
 * using Joda's string constructor and [DateTime.toString].
 */
object DateTimeInOut :
    JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    override fun deserialize(
        json: JsonElement, typeOfT: Type,
        context: JsonDeserializationContext
    ): DateTime {
        // The device default zone decides the zone of the result. Strings carrying an offset still
        // parse to that instant.
        return try {
            // The device's default time zone is passed explicitly to Joda's parsing
            val timeZone = DateTimeZone.forID(TimeZone.getDefault().id)
            DateTime(json.asJsonPrimitive.asString, timeZone)
        } catch (e: IllegalStateException) {
            Log.d("DateTimeInOut", "Failed to deserialize the string", e)
            // Falling back to now means malformed timestamps turn silently into the moment of
            // parsing.
            DateTime.now()
        } catch (e: IllegalArgumentException) {
            Log.d("DateTimeInOut", "Failed to deserialize the string", e)
            DateTime.now()
        }
    }

    override fun serialize(
        src: DateTime?, typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null DateTime is written as JSON null instead of an ISO string.
        if (src == null) {
            return JsonNull.INSTANCE
        } else {
            val formattedDate = src.toString()
            return JsonPrimitive(formattedDate)
        }
    }
}
