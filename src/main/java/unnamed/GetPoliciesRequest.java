package unnamed;

/**
 * Asks for the session's policies of one kind: policyType is a {@link PolicyType} value (1
 * enrolled, 2 not enrolled); userId is the session token.
 */
public class GetPoliciesRequest extends BaseRequest {

    private final String userId;
    private final Integer policyType;

    public GetPoliciesRequest(AppInfo appInfo, DeviceInfo deviceInfo, String userId, Integer policyType) {
        super(appInfo, deviceInfo);
        this.userId = userId;
        this.policyType = policyType;
    }

    public String getUserId() {
        return userId;
    }
}
