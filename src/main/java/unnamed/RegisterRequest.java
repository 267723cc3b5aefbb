package unnamed;

/**
 * Starts a key recovery: the customer's phone as user name and, in recoveryCode, the new key that
 * the SMS code will activate.
 */
public class RegisterRequest extends BaseRequest {

    private final String userName;
    private final String recoveryCode;

    public RegisterRequest(AppInfo appInfo, DeviceInfo deviceInfo, String userName, String recoveryCode) {
        super(appInfo, deviceInfo);
        this.userName = userName;
        this.recoveryCode = recoveryCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getRecoveryCode() {
        return recoveryCode;
    }
}
