/*
 * Operations a login screen offers its presenter: field errors for phone and key, messages for
 * failed logins, navigation to other screens, keyboard and loading control.
 */
package unnamed;

/**
 * What the presenter asks of its screen.
 */
public interface LoginView {
    void showErrorPhone();

    void showErrorKey();

    void showGenericLoginError();

    void showUserOrKeyWrongError();

    void showDeviceUnregisteredError();

    void showPoliciesError();

    void navigateToCarousel();

    void navigateToLopd();

    void navigateToRecoverKey();

    void hideKeyboard();

    void rememberPhone(String phone);

    void showLoading();

    void hideLoading();
}
