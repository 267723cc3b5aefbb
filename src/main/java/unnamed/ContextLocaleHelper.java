/*
 * Changes the default Locale of the whole process and returns a new context whose configuration
 * carries that locale.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources are in the given language.
 */
public class ContextLocaleHelper {

    public static Context wrap(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault affects every later default-locale formatting in the process, not just
        // this context.
        Locale.setDefault(locale);
        // The copy keeps the given context's own configuration unchanged; only the returned
        // context uses the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
