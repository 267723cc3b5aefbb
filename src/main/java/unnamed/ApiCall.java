package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One prepared request to the insurer's API. {@link #enqueue} sends it on OkHttp's threads and
 * hands the outcome to the callback on the main thread; the body of a 2xx answer is parsed as JSON
 * into the given type.
 */
public class ApiCall<T> {

    private static final String TAG = ApiCall.class.getCanonicalName();

    private final Call call;
    private final Class<T> type;

    ApiCall(Call call, Class<T> type) {
        this.call = call;
        this.type = type;
    }

    public void enqueue(final ApiCallback<T> callback) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        final ApiCall<T> self = this;
        Log.d(TAG, "enqueue " + call.request().method() + " " + call.request().url().encodedPath());
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call failedCall, final IOException exception) {
                mainThread.post(() -> callback.onFailure(self, exception));
            }

            @Override
            public void onResponse(Call answeredCall, Response response) {
                final ApiResponse<T> apiResponse;
                try (ResponseBody responseBody = response.body()) {
                    T body = null;
                    if (response.isSuccessful() && responseBody != null) {
                        body = new JsonBuilder().build().fromJson(responseBody.string(), type);
                    }
                    apiResponse = new ApiResponse<>(response.isSuccessful(), body, response.code(), response.message());
                } catch (IOException | JsonParseException exception) {
                    mainThread.post(() -> callback.onFailure(self, exception));
                    return;
                }
                mainThread.post(() -> callback.onResponse(self, apiResponse));
            }
        });
    }
}
