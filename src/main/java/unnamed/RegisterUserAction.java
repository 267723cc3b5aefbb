package unnamed;

import android.util.Log;

/**
 * Registers this device for a customer; the insurer answers without data and sends the
 * activation code by SMS.
 */
public class RegisterUserAction extends BaseAction {

    private static final String TAG = RegisterUserAction.class.getCanonicalName();

    public void registerUser(RegisterUserRequest request, final RegisterUserCallback callback) {
        Log.d(TAG, "execute registerUser");
        send(ApiClient.getInstance().post(encrypt(request, RegisterUserRequest.class)),
                Void.class, data -> callback.onSuccess(), callback::onError);
    }
}
