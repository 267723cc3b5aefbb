package unnamed;

import java.util.ArrayList;

/**
 * Asks to enroll the given policies in the app; userId is the session token.
 */
public class PoliciesRequest extends BaseRequest {

    private final String userId;
    private final ArrayList<Integer> policyIds;

    public PoliciesRequest(AppInfo appInfo, DeviceInfo deviceInfo, String userId, ArrayList<Integer> policyIds) {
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
