package unnamed;

import java.util.Locale;

/**
 * A language the app offers, with its country.
 */
public class LocaleEntry {

    private final String language;
    private final String country;

    public LocaleEntry(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The language's name in that language, e.g. "català".
     */
    public String getDisplayName() {
        Locale locale = new Locale(language, country);
        return locale.getDisplayLanguage(locale);
    }
}
