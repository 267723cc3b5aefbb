package unnamed;

/**
 * The insurer's answer to a key recovery: the id of the pending request, in token.
 */
public class HistoricalData {

    private String token;

    public String getToken() {
        return token;
    }
}
