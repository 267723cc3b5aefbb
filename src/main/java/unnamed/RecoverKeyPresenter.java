package unnamed;

import android.util.Log;

public class RecoverKeyPresenter extends BasePresenter<RecoverKeyView> {

    private static final String TAG = RecoverKeyPresenter.class.getCanonicalName();

    public RecoverKeyPresenter(RecoverKeyView view) {
        super();
        Log.d(TAG, "PresenterRecoverKey()");
        attachView(view);
    }

    /**
     * Only validates the input. The request itself goes out through sendRecoverKey.
     */
    public void recoverKey(String code, String password) {
        this.validateAndRecover(code, password);
    }

    /**
     * This only navigates back and does not read any progress bar state.
     */
    public void isHiddenProgressBar() {
        this.goBack();
    }

    public void sendRecoverKey(String code, String password) {
        this.doRecoverKey(code, password);
    }

    private void doRecoverKey(String code, String password) {
        this.view.showLoadingIndicator();
        RecoverKeyParams recoverKeyRequest = new RecoverKeyParams(this.getContext(), code, password);
        // The code is stored before the request, whatever its outcome.
        TycRepository.getInstance().setCode(code);
        UserRequestManager.getInstance(this.getContext()).recoverKey(recoverKeyRequest, new HistoricalCallback() {
            @Override
            public void onSuccess(HistoricalData data) {
                Log.d(RecoverKeyPresenter.TAG, "recoverKey OK");
                // The token is saved only while the view is attached. A success that arrives after
                // detach discards it.
                if (RecoverKeyPresenter.this.isViewAttached()) {
                    TycRepository.getInstance().setToken(data.getToken());
                    RecoverKeyPresenter.this.view.hideLoadingIndicator();
                    RecoverKeyPresenter.this.view.navigateToActivate();
                }
            }

            @Override
            public void onError(String result, String message) {
                Log.d(RecoverKeyPresenter.TAG, "recoverKey KO");
                if (RecoverKeyPresenter.this.isViewAttached()) {
                    RecoverKeyPresenter.this.view.hideLoadingIndicator();
                    RecoverKeyPresenter.this.view.showMessageErrorRecoverKeyGeneric();
                }
            }
        });
    }

    private void goBack() {
        this.view.navigateToLogin();
    }

    private void validateAndRecover(String code, String password) {
        // Both checks always run, so the code and password errors can show together.
        boolean isValidated = true;
        this.view.showLoadingIndicator();
        if (!this.isNineDigits(code)) {
            this.view.showErrorValidatePhone();
            isValidated = false;
        }
        if (!this.isStrongPassword(password)) {
            this.view.showErrorValidateKey();
            isValidated = false;
        }
        this.view.hideLoadingIndicator();
        this.view.hideKeyboard();
        if (isValidated) {
            this.view.showMessageConfirmation(code, password);
        }
    }

    static boolean isNineDigits(String code) {
        // Checks length only: any 9-character string passes.
        return code != null && code.length() == 9;
    }

    static boolean isStrongPassword(String password) {
        // Requires at least 8 characters, a digit, a lowercase and an uppercase letter, and no
        // whitespace. "Abcdefg1" passes. "abcdefg1" fails because it has no uppercase letter.
        String regex = "(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,}";
        return password != null && password.matches(regex);
    }
}
