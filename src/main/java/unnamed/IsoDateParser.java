package unnamed;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/** Parses ISO 8601 dates with Gson's {@link ISO8601Utils}. */
final class IsoDateParser {
    private IsoDateParser() {
    }

    static Date parse(String date, ParsePosition pos) throws ParseException {
        return ISO8601Utils.parse(date, pos);
    }
}
