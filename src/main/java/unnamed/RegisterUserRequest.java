package unnamed;

/**
 * Asks to register this device for a customer: the customer's phone as user name, the key
 * chosen and an email.
 */
public class RegisterUserRequest extends BaseRequest {

    private final String userName;
    private final String password;
    private final String email;

    public RegisterUserRequest(AppInfo appInfo, DeviceInfo deviceInfo, String userName, String password, String email) {
        super(appInfo, deviceInfo);
        this.userName = userName;
        this.password = password;
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }
}
