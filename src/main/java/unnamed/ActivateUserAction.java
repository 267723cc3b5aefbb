package unnamed;

import android.util.Log;

/**
 * Activates a registration or key recovery with the SMS code; the answer opens a session.
 */
public class ActivateUserAction extends BaseAction {

    private static final String TAG = ActivateUserAction.class.getCanonicalName();

    public void activateUser(ActivateUserRequest request, final ActivateUserCallback callback) {
        Log.d(TAG, "execute activateUser");
        send(ApiClient.getInstance().post(encrypt(request, ActivateUserRequest.class)),
                LoginData.class, callback::onSuccess, callback::onError);
    }
}
