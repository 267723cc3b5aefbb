package unnamed;

import java.util.ArrayList;

/**
 * What a screen hands {@link UserRequestManager#registerPolicies}: the session token and the ids of
 * the policies to enroll.
 */
public class RegisterPoliciesParams {

    private final String userId;
    private final ArrayList<Integer> policyIds;

    public RegisterPoliciesParams(String userId, ArrayList<Integer> policyIds) {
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
