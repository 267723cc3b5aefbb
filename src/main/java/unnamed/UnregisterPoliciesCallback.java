package unnamed;

/**
 * Told that the policies were taken out of the app, or why not.
 */
public interface UnregisterPoliciesCallback {

    void onSuccess();

    void onError(String code, String message);
}
