/*
 * Gson adapter for Joda LocalTime, with the empty string standing for null both ways. Output is
 * written as an ISO time without milliseconds, while input goes through the broader ISO time
 * parser. Fractional seconds in incoming JSON are therefore accepted, but they are left out when
 * the value is written again.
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

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class LocalTimeSerializer implements JsonDeserializer<LocalTime>, JsonSerializer<LocalTime> {

    public final static DateTimeFormatter timeFormatter = ISODateTimeFormat.timeNoMillis();

    @Override
    public LocalTime deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        String datestring = element.getAsString();
        // This check runs before parsing, so an empty value gives null rather than a parse error.
        if(datestring.length() == 0){
            return null;
        }
        return ISODateTimeFormat.timeParser().parseLocalTime(datestring);
    }


    @Override
    public JsonElement serialize(final LocalTime date, final Type type, final JsonSerializationContext jsc) {

        String datestring = date == null ? "" : timeFormatter.print(date);

        return new JsonPrimitive(datestring);
    }

}
