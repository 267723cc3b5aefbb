package unnamed;

import android.util.Log;

/**
 * Fetches the app's preferences from the insurer (a read: sent by GET).
 */
public class GetPreferencesPlugin extends BaseAction {

    private static final String TAG = GetPreferencesPlugin.class.getCanonicalName();

    public void getPreferences(PreferencesRequest request, final PreferencesCallback callback) {
        Log.d(TAG, "execute getPreferences");
        send(ApiClient.getInstance().get(encrypt(request, PreferencesRequest.class)),
                PreferencesResponse.class, callback::onSuccess, callback::onError);
    }
}
