package unnamed;

import android.util.Log;

/**
 * Identifies the customer, by one enrolled policy, to the provider whose QR code was scanned (a
 * check: sent by GET); the answer carries no data.
 */
public class IdentifyUserAction extends BaseAction {

    private static final String TAG = IdentifyUserAction.class.getCanonicalName();

    public void identifyUser(PolicyInfoRequest request, final IdentifyUserCallback callback) {
        Log.d(TAG, "execute identifyUser");
        send(ApiClient.getInstance().get(encrypt(request, PolicyInfoRequest.class)),
                Void.class, data -> callback.onSuccess(), callback::onError);
    }
}
