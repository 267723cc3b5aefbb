package unnamed;

/**
 * The session the insurer opens on login or activation: the customer's alias, whether the terms
 * must be accepted again or policies enrolled first, and the token later calls send as userId or
 * userName.
 */
public class LoginData {

    private String alias;
    private boolean needUpdateTyc;
    private boolean needRegister;
    private String token;

    public String getAlias() {
        return alias;
    }

    public String getToken() {
        return token;
    }
}
