package unnamed;

import android.util.Log;

/**
 * Sends the SMS code of a key recovery to the API; its answer opens the session as a login does.
 */
public class ActivateKeyPresenter extends BasePresenter<ActivateKeyView> {

    private static final String TAG = ActivateKeyPresenter.class.getCanonicalName();

    public ActivateKeyPresenter(ActivateKeyView view) {
        Log.d(TAG, "ActivateKeyPresenter()");
        attachView(view);
    }

    /**
     * The code goes out with the phone of the last key recovery.
     */
    public void activateKey(String otp) {
        Log.d(TAG, "activateKey()");
        activate(TycRepository.getInstance().getRecoveryPhone(), otp);
    }

    /**
     * The login link.
     */
    public void backToLogin() {
        Log.d(TAG, "backToLogin()");
        view.navigateToLogin();
    }

    /**
     * The code must be six digits; otherwise only the field error is shown.
     */
    protected void activate(final String phone, String otp) {
        Log.d(TAG, "activate()");
        if (otp == null || !otp.matches("[0-9]{6}")) {
            view.showErrorValidateOtp();
            return;
        }
        view.hideKeyboard();
        view.showLoadingIndicator();
        // The key went with the recovery or the registration, so none goes with the code.
        UserRequestManager.getInstance(getContext()).activateUser(new ActivateUserParams(getContext(), phone, otp, null), new ActivateUserCallback() {
            @Override
            public void onSuccess(LoginData loginData) {
                Log.d(TAG, "activate OK");
                if (isViewAttached()) {
                    view.hideLoadingIndicator();
                    TycRepository.getInstance().openSession(phone, loginData);
                    view.navigateToCarousel();
                }
            }

            @Override
            public void onError(String code, String message) {
                Log.d(TAG, "activate KO: " + code);
                if (isViewAttached()) {
                    view.hideLoadingIndicator();
                    if ("8010".equals(code)) {
                        view.showErrorOtpWrong();
                    } else if ("8011".equals(code)) {
                        view.showErrorOtpTimedOut();
                    } else if ("8012".equals(code)) {
                        view.showErrorOtpMaxiumNumberOfRetries();
                    } else {
                        view.showErrorOtpGeneric();
                    }
                }
            }
        });
    }
}
