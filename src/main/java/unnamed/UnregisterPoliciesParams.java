package unnamed;

import java.util.ArrayList;

/**
 * What a screen hands {@link UserRequestManager#unregisterPolicies}: the session token and the ids
 * of the policies to take out of the app.
 */
public class UnregisterPoliciesParams extends RegisterPoliciesParams {

    public UnregisterPoliciesParams(String userId, ArrayList<Integer> policyIds) {
        super(userId, policyIds);
    }
}
