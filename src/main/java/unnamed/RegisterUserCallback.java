package unnamed;

/**
 * Told that the registration was accepted (the SMS code is on its way), or why not.
 */
public interface RegisterUserCallback {

    void onSuccess();

    void onError(String code, String message);
}
