/*
 * Converts ControlChannelActionDto to and from a JSON string with a Gson adapter. Both directions
 * go through serialName, not the enum constant name. Decoding never fails: any input it cannot
 * match becomes INVALID.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class ControlChannelActionDtoSerializer: JsonSerializer<ControlChannelActionDto>, JsonDeserializer<ControlChannelActionDto> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ControlChannelActionDto {
        // Only a primitive is read as a string, so null, objects and arrays give null here; a
        // number 5 becomes "5" and also finds no match.
        val status = if (json !=null && json.isJsonPrimitive) ControlChannelActionDto.create(json.asString) else null
        // Unknown names fall back too, so "Paused" decodes to INVALID rather than null.
        return status ?: ControlChannelActionDto.INVALID
    }

    override fun serialize(src: ControlChannelActionDto?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // A null action writes an empty string, and INVALID writes "invalid", which decodes back
        // to INVALID.
        return src?.serialName?.let { JsonPrimitive(it) } ?: JsonPrimitive("")
    }
}
