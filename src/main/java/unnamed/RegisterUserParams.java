package unnamed;

import android.content.Context;

/**
 * What a screen hands {@link UserRequestManager#registerUser}: the phone as user name, the chosen
 * key and an email. The context is not kept.
 */
public class RegisterUserParams {

    private final String userName;
    private final String password;
    private final String email;

    public RegisterUserParams(Context context, String userName, String password, String email) {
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
