package unnamed;

import android.util.Log;

/**
 * Takes policies out of the app; the answer carries no data.
 */
public class UnregisterPoliciesAction extends BaseAction {

    private static final String TAG = UnregisterPoliciesAction.class.getCanonicalName();

    public void unregisterPolicies(UnregisterPoliciesRequest request, final UnregisterPoliciesCallback callback) {
        Log.d(TAG, "execute unregisterPolicies");
        send(ApiClient.getInstance().post(encrypt(request, UnregisterPoliciesRequest.class)),
                Void.class, data -> callback.onSuccess(), callback::onError);
    }
}
