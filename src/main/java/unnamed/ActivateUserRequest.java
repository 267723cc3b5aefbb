package unnamed;

/**
 * Completes a registration or key recovery with the code the customer got by SMS.
 */
public class ActivateUserRequest extends BaseRequest {

    private final String userName;
    private final String activationCode;
    private final String password;

    public ActivateUserRequest(AppInfo appInfo, DeviceInfo deviceInfo, String userName, String activationCode, String password) {
        super(appInfo, deviceInfo);
        this.userName = userName;
        this.activationCode = activationCode;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public String getPassword() {
        return password;
    }
}
