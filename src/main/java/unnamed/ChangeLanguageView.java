/*
 * The screen of the language choice: it shows progress, lists the languages, applies one or goes
 * back to settings, and reports a missing choice.
 */
package unnamed;

import java.util.ArrayList;

/**
 * What the presenter asks of its screen.
 */
public interface ChangeLanguageView {
    void showLoadingIndicator();

    void hideLoadingIndicator();

    void showLanguages(ArrayList<LocaleEntry> languages, LocaleEntry currentLanguage);

    void changeLanguage(LocaleEntry locale);

    void navigateToSettings();

    void showErrorNotLanguageSelected();
}
