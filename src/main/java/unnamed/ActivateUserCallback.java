package unnamed;

/**
 * Gets the session of an activated user, or why the activation failed.
 */
public interface ActivateUserCallback {

    void onSuccess(LoginData loginData);

    void onError(String code, String message);
}
