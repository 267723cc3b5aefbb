package unnamed;

import android.util.Log;
import android.util.Patterns;

/**
 * Presenter of the sign-up form: checks the phone, the key and the email, and asks the insurer to
 * register the user, who then gets an SMS code.
 */
public class RegisterUserPresenter extends BasePresenter<RegisterUserView> {

    private static final String TAG = RegisterUserPresenter.class.getCanonicalName();

    public RegisterUserPresenter(RegisterUserView view) {
        super();
        Log.d(TAG, "PresenterRegisterUser()");
        attachView(view);
    }

    /**
     * All three checks run, so their errors can show together; the request goes out only when all
     * pass.
     */
    public void registerUser(String phone, String key, String email) {
        Log.d(TAG, "registerUser()");
        boolean isValidated = true;
        // Same rules as key recovery: nine characters, and a key of at least 8 characters with a
        // digit, a lowercase and an uppercase letter and no whitespace.
        if (!RecoverKeyPresenter.isNineDigits(phone)) {
            this.view.showErrorValidatePhone();
            isValidated = false;
        }
        if (!RecoverKeyPresenter.isStrongPassword(key)) {
            this.view.showErrorValidateKey();
            isValidated = false;
        }
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.view.showErrorValidateEmail();
            isValidated = false;
        }
        this.view.hideKeyboard();
        if (isValidated) {
            sendRegisterUser(phone, key, email);
        }
    }

    public void onLoginClicked() {
        Log.d(TAG, "onLoginClicked()");
        this.view.navigateToLogin();
    }

    private void sendRegisterUser(final String phone, String key, String email) {
        this.view.showLoadingIndicator();
        RegisterUserParams params = new RegisterUserParams(getContext(), phone, key, email);
        UserRequestManager.getInstance(getContext()).registerUser(params, new RegisterUserCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "registerUser OK");
                // The activation screen sends the code for this phone.
                TycRepository.getInstance().setPhone(phone);
                if (isViewAttached()) {
                    view.hideLoadingIndicator();
                    view.navigateToActivate();
                }
            }

            @Override
            public void onError(String code, String message) {
                Log.d(TAG, "registerUser KO: " + code);
                if (isViewAttached()) {
                    view.hideLoadingIndicator();
                    if ("8021".equals(code)) {
                        view.showErrorRegisterUserNotCustomer();
                    } else if ("8020".equals(code)) {
                        view.showErrorRegisterUserDeviceRegistered();
                    } else {
                        view.showErrorRegisterUserGeneric();
                    }
                }
            }
        });
    }
}
