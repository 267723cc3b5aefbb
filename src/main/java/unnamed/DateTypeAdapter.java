package unnamed;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

public final class DateTypeAdapter extends JsonAdapter<Date> {

    public static final JsonAdapterFactory FACTORY = new JsonAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> JsonAdapter<T> create(JsonConverter converter, TypeInfo<T> typeInfo) {
            return typeInfo.getRawType() == Date.class? (JsonAdapter<T>) new DateTypeAdapter() : null;
        }
    };

    private final DateFormat dateTimeFormatUs = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US);
    private final DateFormat dateTimeFormat;

    {
       this.dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    }

    public DateTypeAdapter() {}

    @Override
    public Date read(JsonInput in) throws IOException {
        if(in.peek() == JsonInputToken.NULL) {
            in.nextNull();
            return null;
        } else {
            return parseDate(in.nextString());
        }
    }

    // Tries the default-locale format, then the US format, then ISO 8601.
    private synchronized Date parseDate(String s) {
        Date pos1;
        try {
            pos1 = this.dateTimeFormat.parse(s);
            return pos1;
        } catch (ParseException ignored) {
            ;
        }

        try {
            return this.dateTimeFormatUs.parse(s);
        } catch (ParseException ignored) {
            ;
        }

        try {
            return IsoDateParser.parse(s, new ParsePosition(0));
        } catch (ParseException e) {
            throw new JsonSyntaxException(s, e);
        }
    }

    @Override
    public synchronized void write(JsonOutput out, Date value) throws IOException {
        if(value == null) {
            out.nullValue();
        } else {
            String dateFormatAsString = this.dateTimeFormatUs.format(value);
            out.value(dateFormatAsString);
        }
    }
}
