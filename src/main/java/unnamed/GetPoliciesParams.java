package unnamed;

import android.content.Context;

/**
 * What a screen hands {@link UserRequestManager#getPolicies}: the session token and, despite the
 * name policyIds, the {@link PolicyType} value of the policies wanted. The context is not kept.
 */
public class GetPoliciesParams {

    private final String userId;
    private final Integer policyIds;

    public GetPoliciesParams(Context context, String userId, Integer policyIds) {
        this.userId = userId;
        this.policyIds = policyIds;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getPolicyIds() {
        return policyIds;
    }
}
