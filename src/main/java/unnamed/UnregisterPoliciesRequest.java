package unnamed;

import java.util.ArrayList;

/**
 * Asks to take the given policies out of the app; userId is the session token.
 */
public class UnregisterPoliciesRequest extends BaseRequest {

    private final String userId;
    private final ArrayList<Integer> policyIds;

    public UnregisterPoliciesRequest(AppInfo appInfo, DeviceInfo deviceInfo, String userId, ArrayList<Integer> policyIds) {
        super(appInfo, deviceInfo);
        this.userId = userId;
        this.policyIds = policyIds;
    }

    public String getUserId() {
        return userId;
    }

    public ArrayList<Integer> getPolicyIds() {
        return policyIds;
    }
}
