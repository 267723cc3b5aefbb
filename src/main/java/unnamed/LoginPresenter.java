package unnamed;

import android.util.Log;

/**
 * Checks the phone and key of the login screen, sends them to the API and opens a new session with
 * the answer.
 */
public class LoginPresenter extends BasePresenter<LoginView> {

    private static final String TAG = LoginPresenter.class.getCanonicalName();

    public LoginPresenter(LoginView view) {
        Log.d(TAG, "LoginPresenter()");
        attachView(view);
    }

    /**
     * The phone and key pass the same checks as in key recovery; both errors can show together.
     */
    public void onLoginClick(String phone, String key) {
        Log.d(TAG, "onLoginClick()");
        boolean isValidated = true;
        if (!RecoverKeyPresenter.isNineDigits(phone)) {
            view.showErrorPhone();
            isValidated = false;
        }
        if (!RecoverKeyPresenter.isStrongPassword(key)) {
            view.showErrorKey();
            isValidated = false;
        }
        view.hideKeyboard();
        if (isValidated) {
            login(phone, key);
        }
    }

    public void onRegisterClick() {
        Log.d(TAG, "onRegisterClick()");
        view.navigateToLopd();
    }

    public void onRememberKeyClick() {
        Log.d(TAG, "onRememberKeyClick()");
        view.navigateToRecoverKey();
    }

    /**
     * The screen is stopping: a request still running no longer shows its indicator.
     */
    public void onStop() {
        Log.d(TAG, "onStop()");
        if (isViewAttached()) {
            view.hideLoading();
        }
    }

    private void login(final String phone, String key) {
        Log.d(TAG, "login()");
        view.showLoading();
        UserRequestManager.getInstance(getContext()).login(new LoginParams(getContext(), phone, key), new LoginCallback() {
            @Override
            public void onSuccess(LoginData loginData) {
                Log.d(TAG, "login OK");
                if (isViewAttached()) {
                    view.hideLoading();
                    view.rememberPhone("+34" + phone);
                    TycRepository.getInstance().openSession(phone, loginData);
                    view.navigateToCarousel();
                }
            }

            @Override
            public void onError(String code, String message) {
                Log.d(TAG, "login KO: " + code);
                if (isViewAttached()) {
                    view.hideLoading();
                    if ("8001".equals(code)) {
                        view.showUserOrKeyWrongError();
                    } else if ("8002".equals(code)) {
                        view.showDeviceUnregisteredError();
                    } else if ("8029".equals(code)) {
                        view.showPoliciesError();
                    } else {
                        view.showGenericLoginError();
                    }
                }
            }
        });
    }
}
