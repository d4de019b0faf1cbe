/*
 * Gson adapter that converts a Joda DateTime to and from a JSON string. Writing uses the ISO
 * date-time format without milliseconds, and reading uses DateTime.parse on the element's string
 * value.
 */
package uk.co.valroro.disciple.core.kernel.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeSerializer implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

    @Override
    public DateTime deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        final DateTime dateValue = DateTime.parse(element.getAsString());
        return dateValue;
    }


    @Override
    public JsonElement serialize(final DateTime date, final Type type, final JsonSerializationContext jsc) {

        // Milliseconds are dropped, so a value written and read back can differ from the original
        // by up to 999 ms.
        return new JsonPrimitive(ISODateTimeFormat.dateTimeNoMillis().print(date));

    }

}
