/*
 * Presenter for key recovery. recoverKey validates the phone and password and asks the view to
 * confirm them. sendRecoverKey shows loading, stores the recovery phone, and sends the request
 * through UserRequestManager. On success it saves the returned token and navigates to activation.
 * The callbacks touch the view, and on success save the token, only while a view is attached.
 */
package unnamed;

import android.util.Log;

public class RecoverKeyPresenter extends BasePresenter<RecoverKeyView> {

    private static final String TAG = RecoverKeyPresenter.class.getCanonicalName();

    public RecoverKeyPresenter(RecoverKeyView view) {
        super();
        Log.d(TAG, "PresenterRecoverKey()");
        attachView(view);
    }

    public void recoverKey(String phone, String password) {
        this.validateAndRecover(phone, password);
    }

    public void backToLogin() {
        this.goBack();
    }

    public void sendRecoverKey(String phone, String password) {
        this.doRecoverKey(phone, password);
    }

    private void doRecoverKey(String phone, String password) {
        this.view.showLoadingIndicator();
        RecoverKeyParams recoverKeyRequest = new RecoverKeyParams(this.getContext(), phone, password);
        // The phone is stored before the request, whatever its outcome.
        TycRepository.getInstance().setRecoveryPhone(phone);
        UserRequestManager.getInstance(this.getContext()).recoverKey(recoverKeyRequest, new HistoricalCallback() {
            @Override
            public void onSuccess(HistoricalData data) {
                Log.d(TAG, "recoverKey OK");
                if (isViewAttached()) {
                    // The token is saved only inside the attached-view check, so a success that
                    // arrives after the view is detached leaves the token unstored.
                    TycRepository.getInstance().setToken(data.getToken());
                    view.hideLoadingIndicator();
                    view.navigateToActivate();
                }
            }

            @Override
            public void onError(String result, String message) {
                Log.d(TAG, "recoverKey KO");
                if (isViewAttached()) {
                    view.hideLoadingIndicator();
                    view.showMessageErrorRecoverKeyGeneric();
                }
            }
        });
    }

    private void goBack() {
        this.view.navigateToLogin();
    }

    private void validateAndRecover(String phone, String password) {
        // Both checks always run, so the phone and password errors can show together.
        boolean isValidated = true;
        // The indicator brackets a synchronous check, so it is hidden again before this method
        // returns.
        this.view.showLoadingIndicator();
        if (!this.isNineDigits(phone)) {
            this.view.showErrorValidatePhone();
            isValidated = false;
        }
        if (!this.isStrongPassword(password)) {
            this.view.showErrorValidateKey();
            isValidated = false;
        }
        this.view.hideLoadingIndicator();
        this.view.hideKeyboard();
        // On failure, the field errors shown above are the only feedback, and no confirmation
        // appears.
        if (isValidated) {
            this.view.showMessageConfirmation(phone, password);
        }
    }

    static boolean isNineDigits(String phone) {
        // A null phone returns false instead of throwing.
        return phone != null && phone.length() == 9;
    }

    static boolean isStrongPassword(String password) {
        // The lookaheads require a digit, a lowercase letter, an uppercase letter and no
        // whitespace, with at least 8 characters. matches() must cover the whole string. For
        // example, "Abcdefg1" passes, and "abcdefg1" fails because it has no uppercase letter.
        String regex = "(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,}";
        return password != null && password.matches(regex);
    }
}
