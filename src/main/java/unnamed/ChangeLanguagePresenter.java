package unnamed;

import android.util.Log;

import java.util.ArrayList;

/**
 * Shows the offered languages with the current one and decides what a choice does.
 */
public class ChangeLanguagePresenter extends BasePresenter<ChangeLanguageView> {

    private static final String TAG = ChangeLanguagePresenter.class.getCanonicalName();

    private LocaleEntry currentLanguage;

    public ChangeLanguagePresenter(ChangeLanguageView view) {
        super();
        Log.d(TAG, "ChangeLanguagePresenter()");
        attachView(view);
    }

    /**
     * The current language is the offered entry with that language and country, else one made for
     * them (then no row is marked).
     */
    public void showCurrentLanguage(String name, String language, String country) {
        Log.d(TAG, "showCurrentLanguage(): " + name);
        view.showLoadingIndicator();
        ArrayList<LocaleEntry> languages = TycRepository.getInstance().getLocales();
        currentLanguage = new LocaleEntry(language, country);
        for (LocaleEntry entry : languages) {
            if (isCurrent(entry)) {
                currentLanguage = entry;
            }
        }
        view.hideLoadingIndicator();
        view.showLanguages(languages, currentLanguage);
    }

    /**
     * No choice shows an error, the current language goes back to settings, another one is
     * applied.
     */
    public void selectLanguage(LocaleEntry locale) {
        Log.d(TAG, "selectLanguage()");
        if (locale == null) {
            view.showErrorNotLanguageSelected();
        } else if (isCurrent(locale)) {
            view.navigateToSettings();
        } else {
            view.changeLanguage(locale);
        }
    }

    private boolean isCurrent(LocaleEntry locale) {
        return locale.getLanguage().equals(currentLanguage.getLanguage())
                && locale.getCountry().equals(currentLanguage.getCountry());
    }
}
