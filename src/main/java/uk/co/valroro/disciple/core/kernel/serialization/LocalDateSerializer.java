/*
 * Gson adapter that maps a Joda LocalDate to and from an ISO calendar date string (yyyy-MM-dd),
 * using one shared formatter both ways. An empty string stands for null in both directions, so a
 * null date written out reads back as null.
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

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class LocalDateSerializer implements JsonDeserializer<LocalDate>, JsonSerializer<LocalDate> {

    public final static DateTimeFormatter dateFormatter = ISODateTimeFormat.date();

    @Override
    public LocalDate deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        String datestring = element.getAsString();
        // An empty string means no date, while a non-empty string that is not a valid date makes
        // parseLocalDate throw.
        if(datestring.length() == 0){
            return null;
        }
        return dateFormatter.parseLocalDate(datestring);
    }


    @Override
    public JsonElement serialize(final LocalDate date, final Type type, final JsonSerializationContext jsc) {

        String datestring = date == null ? "" : dateFormatter.print(date);

        return new JsonPrimitive(datestring);
    }

}
