package unnamed;

/**
 * Logs a customer in with the phone as user name and the app key as password.
 */
public class LoginRequest extends BaseRequest {

    private final String userName;
    private final String password;

    public LoginRequest(AppInfo appInfo, DeviceInfo deviceInfo, String userName, String password) {
        super(appInfo, deviceInfo);
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
