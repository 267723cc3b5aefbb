package unnamed;

/**
 * What the presenter asks of its screen.
 */
public interface PreferencesView {
    void navigateToLogin();

    void showMessageUpdateApp();

    void showErrorGetPreferencesGeneric();

    void showLoadingIndicator();

    void hideLoadingIndicator();
}
