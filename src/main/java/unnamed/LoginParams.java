package unnamed;

import android.content.Context;

/**
 * What a screen hands {@link UserRequestManager#login}: the phone as user name and the key. The
 * context is not kept.
 */
public class LoginParams {

    private final String userName;
    private final String password;

    public LoginParams(Context context, String userName, String password) {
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
