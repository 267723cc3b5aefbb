package unnamed;

import java.util.ArrayList;

/**
 * What a screen hands {@link UserRequestManager#unregisterPolicies}: the session token and the ids
 * of the policies to take out of the app.
 */
public class UnregisterPoliciesParams {

    private final String userId;
    private final ArrayList<Integer> policyIds;

    public UnregisterPoliciesParams(String userId, ArrayList<Integer> policyIds) {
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
