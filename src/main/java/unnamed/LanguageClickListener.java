package unnamed;

/**
 * Told which language row was tapped.
 */
public interface LanguageClickListener {
    void onLanguageSelected(LocaleEntry locale);
}
