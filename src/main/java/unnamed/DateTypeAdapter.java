/*
 * Converts java.util.Date values to and from JSON strings for Gson. Reading accepts a JSON null, a
 * medium date-time in the device's default locale, the same style in the US locale, or ISO 8601,
 * tried in that order. Writing always uses the US medium style, so written values parse back
 * through the second attempt. Both DateFormat instances belong to one adapter and are only touched
 * inside synchronized methods, because DateFormat is not thread-safe.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

public final class DateTypeAdapter extends TypeAdapter<Date> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Only the exact raw type Date matches; a subclass such as java.sql.Timestamp gets
            // null, which tells Gson to ask the next factory.
            return typeToken.getRawType() == Date.class? (TypeAdapter<T>) new DateTypeAdapter() : null;
        }
    };

    private final DateFormat dateTimeFormatUs = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US);
    private final DateFormat dateTimeFormat;

    {
       // The default locale is read once, when the adapter is built, so a later locale change does
       // not affect an existing adapter.
       this.dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    }

    public DateTypeAdapter() {}

    @Override
    public Date read(JsonReader in) throws IOException {
        if(in.peek() == JsonToken.NULL) {
            // The null token must be consumed so the reader moves past it before the caller reads
            // the next value.
            in.nextNull();
            return null;
        } else {
            return parseDate(in.nextString());
        }
    }

    // Tries the default-locale format, then the US format, then ISO 8601.
    private synchronized Date parseDate(String s) {
        try {
            return this.dateTimeFormat.parse(s);
        } catch (ParseException ignored) {
        }

        try {
            return this.dateTimeFormatUs.parse(s);
        } catch (ParseException ignored) {
        }

        try {
            // Parsing starts at index 0; if this last attempt fails, the input string is wrapped
            // in a JsonSyntaxException, and the two earlier ParseExceptions are dropped.
            return ISO8601Utils.parse(s, new ParsePosition(0));
        } catch (ParseException e) {
            throw new JsonSyntaxException(s, e);
        }
    }

    @Override
    public synchronized void write(JsonWriter out, Date value) throws IOException {
        if(value == null) {
            out.nullValue();
        } else {
            // The US locale keeps the output the same on every device, whatever its default
            // locale.
            String dateFormatAsString = this.dateTimeFormatUs.format(value);
            out.value(dateFormatAsString);
        }
    }
}
