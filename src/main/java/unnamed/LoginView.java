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

    void hideKeyboard2();

    void rememberPhone2(String phone);

    void showLoading();

    void hideLoading();
}
