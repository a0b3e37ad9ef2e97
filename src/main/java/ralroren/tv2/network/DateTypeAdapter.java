/*
 * Gson deserializer that turns server date strings into Dates with a private copy of the server
 * format, one parse at a time.
 */
package ralroren.tv2.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import ralroren.tv2.utils.DateFormats;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the server's dates, such as "2016-03-01T20:00:00" (DateFormats.DATE_FORMAT_SERVER, in the
 * device's time zone). Gson calls it from the network threads, so it keeps its own format object
 * and parses under a lock.
 */
public class DateTypeAdapter implements JsonDeserializer<Date> {

    /**
     * Cloned because SimpleDateFormat keeps mutable state while parsing; the lock on this adapter
     * guards only this copy, not the shared instance.
     */
    private final SimpleDateFormat format = (SimpleDateFormat) DateFormats.DATE_FORMAT_SERVER.clone();

    @Override
    public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            return format.parse(json.getAsString());
        } catch (ParseException e) {
            // A malformed string becomes a JsonParseException, which stops Gson from parsing the
            // rest of the response.
            throw new JsonParseException(e);
        }
    }
}
