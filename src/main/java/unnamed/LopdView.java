package unnamed;

/**
 * What the presenter asks of its screen.
 */
public interface LopdView {
    void showErrorTycNotAccepted();

    void navigateToLogin();

    void navigateToRegister();

    void navigateToTyc();

    void navigateToPrivacyPolicy();

    void showLoadingIndicator();

    void hideLoadingIndicator();
}
