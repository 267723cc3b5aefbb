package unnamed;

import android.content.Context;

/**
 * What a screen hands {@link UserRequestManager#activateUser}: the phone as user name, the SMS
 * code and the key. The context is not kept.
 */
public class ActivateUserParams {

    private final String userName;
    private final String activationCode;
    private final String password;

    public ActivateUserParams(Context context, String userName, String activationCode, String password) {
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
