package unnamed;

import android.util.Log;

/**
 * Presenter of the data-protection screen: checks that the terms were accepted and tells the
 * screen where to go.
 */
public class LopdPresenter extends BasePresenter<LopdView> {

    private static final String TAG = LopdPresenter.class.getCanonicalName();

    public LopdPresenter(LopdView view) {
        super();
        Log.d(TAG, "PresenterLopd()");
        attachView(view);
    }

    /**
     * Registration goes on only with the terms box ticked. The loading indicator frames the check,
     * as on the other forms.
     */
    public void acceptLopd(boolean tycChecked) {
        Log.d(TAG, "acceptLopd()");
        this.view.showLoadingIndicator();
        this.view.hideLoadingIndicator();
        if (tycChecked) {
            this.view.navigateToRegister();
        } else {
            this.view.showErrorTycNotAccepted();
        }
    }

    public void onLoginClicked() {
        Log.d(TAG, "onLoginClicked()");
        this.view.navigateToLogin();
    }

    public void onTycClicked() {
        Log.d(TAG, "onTycClicked()");
        this.view.navigateToTyc();
    }

    public void onPrivacyPolicyClicked() {
        Log.d(TAG, "onPrivacyPolicyClicked()");
        this.view.navigateToPrivacyPolicy();
    }
}
