package unnamed;

/**
 * An HTTP answer of the insurer's API: whether its status was 2xx, the parsed body (null when the
 * status was not 2xx or the body was empty), the status code and its reason phrase.
 */
public class ApiResponse<T> {

    private final boolean successful;
    private final T body;
    private final int code;
    private final String message;

    public ApiResponse(boolean successful, T body, int code, String message) {
        this.successful = successful;
        this.body = body;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
