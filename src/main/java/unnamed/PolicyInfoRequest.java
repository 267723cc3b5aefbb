package unnamed;

/**
 * Identifies the customer to a provider: userName is the session token, identifierType the policy
 * id and identifier the text of the provider's QR code.
 */
public class PolicyInfoRequest extends BaseRequest {

    private final String userName;
    private final Integer identifierType;
    private final String identifier;

    public PolicyInfoRequest(AppInfo appInfo, DeviceInfo deviceInfo, String userName, Integer identifierType, String identifier) {
        super(appInfo, deviceInfo);
        this.userName = userName;
        this.identifierType = identifierType;
        this.identifier = identifier;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getIdentifierType() {
        return identifierType;
    }

    public String getIdentifier() {
        return identifier;
    }
}
