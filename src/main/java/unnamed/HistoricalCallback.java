package unnamed;

/**
 * Gets the id of a started key recovery, or why it could not start.
 */
public interface HistoricalCallback {

    void onSuccess(HistoricalData historicalData);

    void onError(String code, String message);
}
