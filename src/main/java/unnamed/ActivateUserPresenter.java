package unnamed;

import android.util.Log;

/**
 * Presenter of the user activation screen: the code goes out with the phone that was registered,
 * and is checked and answered as a key activation.
 */
public class ActivateUserPresenter extends ActivateKeyPresenter {

    private static final String TAG = ActivateUserPresenter.class.getCanonicalName();

    public ActivateUserPresenter(ActivateUserView view) {
        super(view);
        Log.d(TAG, "PresenterActivateUser()");
    }

    public void activateUser(String otp) {
        Log.d(TAG, "activateUser()");
        activate(TycRepository.getInstance().getPhone(), otp);
    }

    /**
     * An answer that arrives after the screen stops is dropped, so its indicator is hidden now.
     */
    public void onStop() {
        Log.d(TAG, "onStop()");
        view.hideLoadingIndicator();
    }
}
