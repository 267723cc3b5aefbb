package unnamed;

import android.content.Context;

/**
 * What a screen hands {@link UserRequestManager#getPreferences}: nothing but the caller's context
 * (not kept), since the request carries only the app and device info.
 */
public class GetPreferencesRequest {

    public GetPreferencesRequest(Context context) {
    }
}
