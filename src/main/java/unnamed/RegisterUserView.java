/*
 * Operations a sign-up screen offers RegisterUserPresenter: field errors, registration failures
 * (code 8021 not a customer, 8020 device registered, others generic), navigation and loading.
 */
package unnamed;

/**
 * What the presenter asks of its screen.
 */
public interface RegisterUserView {
    void showErrorValidatePhone();

    void showErrorValidateKey();

    void showErrorValidateEmail();

    void hideKeyboard();

    void navigateToActivate();

    void navigateToLogin();

    void showErrorRegisterUserNotCustomer();

    void showErrorRegisterUserDeviceRegistered();

    void showErrorRegisterUserGeneric();

    void showLoadingIndicator();

    void hideLoadingIndicator();
}
