/*
 * Sends an encrypted RegisterRequest through ApiClient's get call and reports the outcome
 * asynchronously to a HistoricalCallback. The response is checked layer by layer, and each missing
 * layer maps to a fixed code: 1003 for no body, 1004 for no info, 1006 for a missing status code
 * or message, and 1005 for a success status with no encrypted data. A status of "0000" with data
 * is decrypted through BaseAction.decrypt and parsed into HistoricalData with the Gson from
 * JsonBuilder. HTTP errors pass through their code and message, and transport failures report
 * 1001.
 */
package unnamed;

import android.util.Log;

public class HistoricalAction extends BaseAction {

    private static final String TAG = HistoricalAction.class.getCanonicalName();

    public HistoricalAction() {
    }

    /**
     * Returns as soon as the call is queued; the request is encrypted by BaseAction.encrypt before
     * it is sent, and the result arrives only through the callback.
     */
    public void recoverKey(RegisterRequest registerRequest, final HistoricalCallback callback) {
        Log.d(TAG, "execute recoverKey");

        ApiClient.getInstance().get(encrypt(registerRequest, RegisterRequest.class))
                .enqueue(new ApiCallback<ApiMessage>() {

                    @Override
                    public void onResponse(ApiCall<ApiMessage> call, ApiResponse<ApiMessage> response) {
                        HistoricalData historicalData;
                        // A non-successful HTTP response skips all body checks and goes straight
                        // to the final else branch.
                        if (response.isSuccessful()) {
                            ApiMessage apiMessage = response.getBody();
                            Log.i(TAG, "Message -> " + apiMessage);
                            if (apiMessage != null) {
                                MessageInfo messageInfo = apiMessage.getInfo();
                                Log.i(TAG, "Info -> " + messageInfo);
                                if (messageInfo != null) {
                                    String statusCode = messageInfo.getStatusCode();
                                    String statusMessage = messageInfo.getStatusMessage();
                                    Log.i(TAG, "statusCode -> " + statusCode);
                                    Log.i(TAG, "statusMessage -> " + statusMessage);
                                    // Both values must be present before either is used, because
                                    // the equals check and the error reporting below depend on
                                    // them; otherwise the caller gets 1006.
                                    if (statusCode != null && statusMessage != null) {
                                        String encryptedData = messageInfo.getEncryptedData();
                                        Log.i(TAG, "encryptedData -> " + encryptedData);
                                        // "0000" is the only status treated as success; any other
                                        // status is passed through as is, so a status of "0042"
                                        // with message "X" becomes onError("0042", "X").
                                        if (statusCode.equals("0000")) {
                                            if (encryptedData != null) {
                                                // Decrypts the payload to a JSON string and maps it
                                                // onto HistoricalData; an exception thrown here
                                                // escapes onResponse and the callback is not called.
                                                historicalData = new JsonBuilder().build().fromJson(decrypt(encryptedData), HistoricalData.class);
                                                callback.onSuccess(historicalData);
                                            } else {
                                                // The code and the message are both "1005", so the
                                                // caller gets no separate text for this case.
                                                callback.onError("1005", "1005");
                                            }
                                        } else {
                                            callback.onError(statusCode, statusMessage);
                                        }
                                    } else {
                                        callback.onError("1006", "1006");
                                    }
                                } else {
                                    callback.onError("1004", "1004");
                                }
                            } else {
                                callback.onError("1003", "1003");
                            }
                        } else {
                            // The numeric HTTP code is turned into a string, so a 404 reaches the
                            // caller as "404" with the server's reason text.
                            callback.onError(String.valueOf(response.getCode()), response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ApiMessage> call, Throwable throwable) {
                        Log.e(TAG, "Unable to submit post to API: " + throwable.getMessage());
                        if ("northwindPro".toLowerCase().contains("mock")) {
                            // Answers from a fixed message built locally instead of reporting the
                            // transport error.
                            mockRecoverKey(callback);
                        } else {
                            // Throwable.getMessage may be null, so the message passed with code
                            // 1001 can be null.
                            callback.onError("1001", throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Runs the same status dispatch as onResponse, but on a message parsed from a literal rather
     * than on a server reply.
     */
    private void mockRecoverKey(HistoricalCallback callback) {
        // The status is "0000" with message "OK", so the success branch is the one taken below.
        final String response = "{ \"info\": { \"timestamp\": \"2018-02-05T10:30:49.466+01:00\", \"insuranceId\": \"0001\", \"statusCode\": \"0000\", \"statusMessage\": \"OK\", \"keyVersion\": 1 }, \"mac\": \"EBD7159012F43C56\" }";

        ApiMessage apiMessage = new JsonBuilder().build().fromJson(response, ApiMessage.class);
        Log.d(TAG, "encryptedData: " + apiMessage);
        MessageInfo messageInfo = apiMessage.getInfo();
        String statusCode = messageInfo.getStatusCode();
        String statusMessage = messageInfo.getStatusMessage();
        String encryptedData = messageInfo.getEncryptedData();
        HistoricalData historicalData;
        Log.d(TAG, "encryptedData: " + encryptedData);
        if (statusCode.equals("0000")) {
            historicalData = new JsonBuilder().build().fromJson(decrypt(encryptedData), HistoricalData.class);
            callback.onSuccess(historicalData);
        } else {
            callback.onError(statusCode, statusMessage);
        }
    }
}
