/*
 * Operations a key-recovery screen offers its presenter: validation errors, generic failure, a
 * phone-and-key confirmation, navigation, keyboard and loading control.
 */
package unnamed;

/**
 * What the presenter asks of its screen.
 */
public interface RecoverKeyView {
    void showMessageErrorRecoverKeyGeneric();

    void showErrorValidatePhone();

    void showErrorValidateKey();

    void hideKeyboard();

    void navigateToActivate();

    void navigateToLogin();

    void showMessageConfirmation(String phone, String key);

    void showLoadingIndicator();

    void hideLoadingIndicator();
}
