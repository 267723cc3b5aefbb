package unnamed;

import android.content.Context;

/**
 * What a screen hands {@link UserRequestManager#recoverKey}: the phone as user name and, in
 * recoveryCode, the new key. The context is not kept.
 */
public class RecoverKeyParams {

    private final String userName;
    private final String recoveryCode;

    public RecoverKeyParams(Context context, String userName, String recoveryCode) {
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
