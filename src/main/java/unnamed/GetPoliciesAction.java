package unnamed;

import android.util.Log;

/**
 * Fetches the session's enrolled or not enrolled policies (a read: sent by GET).
 */
public class GetPoliciesAction extends BaseAction {

    private static final String TAG = GetPoliciesAction.class.getCanonicalName();

    public void getPolicies(GetPoliciesRequest request, final GetPoliciesCallback callback) {
        Log.d(TAG, "execute getPolicies");
        send(ApiClient.getInstance().get(encrypt(request, GetPoliciesRequest.class)),
                PoliciesResponse.class, callback::onSuccess, callback::onError);
    }
}
