package unnamed;

/**
 * Told that the provider accepted the customer's identification, or why not.
 */
public interface IdentifyUserCallback {

    void onSuccess();

    void onError(String code, String message);
}
