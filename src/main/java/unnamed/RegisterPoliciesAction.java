/*
 * Sends a policy enrollment as an encrypted PoliciesRequest through the shared API client.
 */
package unnamed;

import android.util.Log;

/**
 * Enrolls policies in the app; the answer carries no data.
 */
public class RegisterPoliciesAction extends BaseAction {

    private static final String TAG = RegisterPoliciesAction.class.getCanonicalName();

    public void registerPolicies(PoliciesRequest request, final PoliciesCallback callback) {
        Log.d(TAG, "execute registerPolicies");
        // Reading the reply as Void means only success reaches onSuccess; failures go to
        // callback.onError.
        send(ApiClient.getInstance().post(encrypt(request, PoliciesRequest.class)),
                Void.class, data -> callback.onSuccess(), callback::onError);
    }
}
