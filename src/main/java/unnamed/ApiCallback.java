package unnamed;

/**
 * Receives the outcome of an {@link ApiCall} on the main thread: an HTTP answer (successful or
 * not), or a failure to get one at all (server unreachable, connection cut, unreadable body).
 */
public interface ApiCallback<T> {

    void onResponse(ApiCall<T> call, ApiResponse<T> response);

    void onFailure(ApiCall<T> call, Throwable throwable);
}
