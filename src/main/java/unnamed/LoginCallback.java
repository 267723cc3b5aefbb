package unnamed;

/**
 * Gets the session of a logged-in customer, or why the login failed.
 */
public interface LoginCallback {

    void onSuccess(LoginData loginData);

    void onError(String code, String message);
}
