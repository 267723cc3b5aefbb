/*
 * Sends an encrypted LoginRequest through ApiClient's post call and maps the asynchronous outcome
 * onto a LoginCallback. It uses the same error codes as the recoverKey flow: 1003, 1004, 1006,
 * 1005 for response defects, 1001 for transport failures, and the HTTP code otherwise. A "0000"
 * status with encrypted data is decrypted and parsed into LoginData. When the call fails, a
 * literal message can stand in for the server reply through mockLogin, and it goes through the
 * same decrypt-and-parse step.
 */
package unnamed;

import android.util.Log;

public class LoginAction extends BaseAction {

    private static final String TAG = LoginAction.class.getCanonicalName();

    public void login(LoginRequest loginRequest, final LoginCallback callback) {
        Log.d(TAG, "execute login");

        // Unlike recoverKey, this uses post. The encrypted request is the only argument, so no
        // other login data travels outside it.
        ApiClient.getInstance().post(encrypt(loginRequest, LoginRequest.class))
                .enqueue(new ApiCallback<ApiMessage>() {

                    @Override
                    public void onResponse(ApiCall<ApiMessage> call, ApiResponse<ApiMessage> response) {
                        LoginData loginData;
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
                                    // Without both fields, the equals check below could throw, and
                                    // the error report would lack a code; this case is reported as
                                    // 1006.
                                    if (statusCode != null && statusMessage != null) {
                                        String encryptedData = messageInfo.getEncryptedData();
                                        Log.i(TAG, "encryptedData -> " + encryptedData);
                                        // Only "0000" counts as success; a success status still
                                        // needs encryptedData, otherwise the caller gets 1005.
                                        if (statusCode.equals("0000")) {
                                            if (encryptedData != null) {
                                                // Gson maps the decrypted JSON onto LoginData; a
                                                // decrypt or parse exception propagates out of
                                                // onResponse, and no callback method runs.
                                                loginData = new JsonBuilder().build().fromJson(decrypt(encryptedData), LoginData.class);
                                                callback.onSuccess(loginData);
                                            } else {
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
                            // Carries the HTTP status, for example 500 becomes "500", along with
                            // the response message.
                            callback.onError(String.valueOf(response.getCode()), response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ApiMessage> call, Throwable throwable) {
                        Log.e(TAG, "Unable to submit post to API: " + throwable.getMessage());
                        if ("northwindPro".toLowerCase().contains("mock")) {
                            mockLogin(callback);
                        } else {
                            // Code 1001 marks a call that never produced a response; the
                            // throwable's message may be null.
                            callback.onError("1001", throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Parses a literal ApiMessage and applies the status check, decrypt and parse exactly as
     * onResponse does, then reports to the same callback.
     */
    private void mockLogin(LoginCallback callback) {
        // A fixed message with status "0000" and an encryptedData field, so the success branch
        // decrypts that field.
        final String response = "{\"info\": {\"timestamp\": \"2018-02-01T17:20:18.681+01:00\",\"insuranceId\": \"0001\",\"statusCode\": \"0000\",\"statusMessage\": \"OK\",\"keyVersion\": 1, \"encryptedData\": \"7b2022616c696173223a2261646d696e222c20226e656564557064617465547963223a747275652c20226e6565645265676973746572223a66616c7365207d\"},\"mac\": \"70E7A5BC46132C64\"}";
        ApiMessage apiMessage = new JsonBuilder().build().fromJson(response, ApiMessage.class);

        MessageInfo messageInfo = apiMessage.getInfo();
        String statusCode = messageInfo.getStatusCode();
        String statusMessage = messageInfo.getStatusMessage();
        String encryptedData = messageInfo.getEncryptedData();
        LoginData loginData;

        if (statusCode.equals("0000")) {
            // Decrypting into a local first keeps the plaintext separate from the parse step that
            // builds LoginData.
            String decryptedData = decrypt(encryptedData);
            loginData = new JsonBuilder().build().fromJson(decryptedData, LoginData.class);
            callback.onSuccess(loginData);
        } else {
            callback.onError(statusCode, statusMessage);
        }
    }
}
