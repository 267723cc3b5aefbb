package unnamed;

import android.content.Context;

/**
 * What a screen hands {@link UserRequestManager#getPolicies}: the session token and the
 * {@link PolicyType} value of the policies wanted. The context is not kept.
 */
public class GetPoliciesParams {

    private final String userId;
    private final Integer policyType;

    public GetPoliciesParams(Context context, String userId, Integer policyType) {
        this.userId = userId;
        this.policyType = policyType;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getPolicyType() {
        return policyType;
    }
}
