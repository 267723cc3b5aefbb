/*
 * Sends an identify-user request built from a stored token, a policy id and QR contents, showing a
 * loading state on the view meanwhile. When the request manager answers, the callback hides
 * loading and shows either a success that carries the same policy id and QR contents or a plain
 * failure. The view is attached in the constructor before any request can start.
 */
package unnamed;

import android.util.Log;

public class IdentifyUserPresenter extends BasePresenter<IdentifyUserView> {

    private static final String LOG_TAG = IdentifyUserPresenter.class.getCanonicalName();

    public IdentifyUserPresenter(IdentifyUserView view) {
        Log.d(LOG_TAG, "PresenterIdentifyUser()");
        attachView(view);
    }

    public void identifyUser(Integer policyId, String qrContents) {
            requestIdentifyUser(policyId,qrContents);
    }

    /**
     * The policy id and QR contents are final so the callback can echo them back to the view.
     */
    private void requestIdentifyUser(final Integer policyId, final String qrContents) {

        Log.d(LOG_TAG, "identifyUser()");
        view.showLoading();
        // The token comes from the shared repository singleton, so it must be stored there before
        // this request is sent.
        String token = TycRepository.getInstance().getToken();
        IdentifyUserRequest request =
                new IdentifyUserRequest(getContext(), token, policyId, qrContents);
        UserRequestManager manager = UserRequestManager.getInstance(getContext());
        manager.identifyUser(request, new IdentifyUserCallback() {
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "identifyUser OK");
                // The answer can arrive after the view has gone, so view calls are made only while
                // it is still attached.
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showIdentifyUserOk(policyId,qrContents);
                }
            }

            @Override
            public void onError(String error_code, String message) {
                Log.d(LOG_TAG, "identifyUser KO");
                if (isViewAttached()) {
                    view.hideLoading();
                    // Neither the error code nor the message reaches the view; every failure shows
                    // the same screen.
                    view.showIdentifyUserKo();
                }
            }
        });
    }


}
