package unnamed;

/**
 * Gets the app's preferences, or the error code and message of the failed request.
 */
public interface PreferencesCallback {

    void onSuccess(PreferencesResponse preferences);

    void onError(String code, String message);
}
