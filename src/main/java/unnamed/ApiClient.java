/*
 * Lazily built singleton for the API. Its address comes from an app string resource read through
 * App, so App.onCreate must have run first. post and get both turn the message into JSON with a
 * fresh Gson from JsonBuilder. Each wraps the OkHttp Call in an ApiCall that parses answers back
 * into ApiMessage, and nothing is sent until ApiCall.enqueue.
 */
package unnamed;

import android.util.Log;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.application.App;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The one client of the insurer's API. Every message goes to the same address, the app setting
 * {@code R.string.api_base_url}: {@link #post} sends it as the JSON body, {@link #get} as the
 * URL-encoded query parameter {@value #MESSAGE_PARAMETER}.
 */
public final class ApiClient {

    public static final String MESSAGE_PARAMETER = "message";

    private static final String TAG = ApiClient.class.getCanonicalName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ApiClient instance;

    /**
     * One OkHttpClient for all calls, so they share its connection pool and dispatcher threads.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    private final HttpUrl baseUrl;

    private ApiClient(String baseUrl) {
        // HttpUrl.get throws IllegalArgumentException when the setting is not a valid http or
        // https URL, so a bad value fails on first use.
        this.baseUrl = HttpUrl.get(baseUrl);
        Log.d(TAG, "API at " + this.baseUrl);
    }

    /**
     * Synchronized so two threads asking at once cannot each build a client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(App.getAppContext().getString(R.string.api_base_url));
        }
        return instance;
    }

    public ApiCall<ApiMessage> post(ApiMessage message) {
        Request request = new Request.Builder()
                .url(baseUrl)
                .post(RequestBody.create(JSON, new JsonBuilder().build().toJson(message)))
                .build();
        return new ApiCall<>(httpClient.newCall(request), ApiMessage.class);
    }

    public ApiCall<ApiMessage> get(ApiMessage message) {
        HttpUrl url = baseUrl.newBuilder()
                .addQueryParameter(MESSAGE_PARAMETER, new JsonBuilder().build().toJson(message))
                .build();
        Request request = new Request.Builder().url(url).get().build();
        return new ApiCall<>(httpClient.newCall(request), ApiMessage.class);
    }
}
