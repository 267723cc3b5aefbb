package unnamed;

/**
 * What the presenter asks of its screen.
 */
public interface ActivateUserView {
    void showErrorValidateOtp();

    void hideKeyboard();

    void navigateToCarousel();

    void navigateToLogin();

    void showErrorOtpWrong();

    void showErrorOtpTimedOut();

    void showErrorOtpMaxiumNumberOfRetries();

    void showErrorOtpGeneric();

    void showLoadingIndicator();

    void hideLoadingIndicator();
}
