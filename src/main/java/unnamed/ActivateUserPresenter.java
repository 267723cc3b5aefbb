package unnamed;

import android.util.Log;

/**
 * Presenter of the user activation screen: checks the SMS code and sends it with the phone that
 * was registered.
 */
public class ActivateUserPresenter extends BasePresenter<ActivateUserView> {

    private static final String TAG = ActivateUserPresenter.class.getCanonicalName();

    public ActivateUserPresenter(ActivateUserView view) {
        super();
        Log.d(TAG, "PresenterActivateUser()");
        attachView(view);
    }

    /**
     * The code must be six digits; otherwise only the field error is shown.
     */
    public void activateUser(String otp) {
        Log.d(TAG, "activateUser()");
        if (otp == null || !otp.matches("[0-9]{6}")) {
            this.view.showErrorValidateOtp();
            return;
        }
        this.view.hideKeyboard();
        this.view.showLoadingIndicator();
        // The key was sent on registration, so none goes with the code.
        ActivateUserParams params = new ActivateUserParams(getContext(), TycRepository.getInstance().getPhone(), otp, null);
        UserRequestManager.getInstance(getContext()).activateUser(params, new ActivateUserCallback() {
            @Override
            public void onSuccess(LoginData loginData) {
                Log.d(TAG, "activateUser OK");
                // The activated user is logged in from here on.
                TycRepository.getInstance().setAlias(loginData.getAlias());
                TycRepository.getInstance().setToken(loginData.getToken());
                if (isViewAttached()) {
                    view.hideLoadingIndicator();
                    view.navigateToCarousel();
                }
            }

            @Override
            public void onError(String code, String message) {
                Log.d(TAG, "activateUser KO: " + code);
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

    /**
     * Only navigates back to login; the name is the screen's.
     */
    public void isHiddenProgressBar() {
        Log.d(TAG, "isHiddenProgressBar()");
        this.view.navigateToLogin();
    }

    /**
     * An answer that arrives after the screen stops is dropped, so its indicator is hidden now.
     */
    public void onStop() {
        Log.d(TAG, "onStop()");
        this.view.hideLoadingIndicator();
    }
}
