package unnamed;

/**
 * Told that the policies were enrolled, or why not.
 */
public interface PoliciesCallback {

    void onSuccess();

    void onError(String code, String message);
}
