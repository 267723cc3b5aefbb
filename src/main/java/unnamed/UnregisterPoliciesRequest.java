package unnamed;

import java.util.ArrayList;

/**
 * Asks to take the given policies out of the app; userId is the session token.
 */
public class UnregisterPoliciesRequest extends PoliciesRequest {

    public UnregisterPoliciesRequest(AppInfo appInfo, DeviceInfo deviceInfo, String userId, ArrayList<Integer> policyIds) {
        super(appInfo, deviceInfo, userId, policyIds);
    }
}
