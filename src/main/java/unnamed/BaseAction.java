package unnamed;

import android.util.Log;

import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What every action shares: wrapping a request into an {@link ApiMessage} (its JSON text in hex,
 * named by the request's type), reading the payload of an answer back, and one reading of an
 * answer that turns it into data or an error code.
 */
public abstract class BaseAction {

    private static final String INSURANCE_ID = "0001";
    private static final int KEY_VERSION = 1;

    /**
     * Gets the data of an accepted answer: null when the operation's answer carries none.
     */
    protected interface OnData<T> {
        void onData(T data);
    }

    /**
     * Gets a refusal of the server, or a client code (1001 to 1006), with its message.
     */
    protected interface OnError {
        void onError(String code, String message);
    }

    protected ApiMessage encrypt(Object request, Class<?> type) {
        String json = new JsonBuilder().build().toJson(request, type);
        String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
        MessageInfo info = new MessageInfo(timestamp, INSURANCE_ID, null, null, KEY_VERSION, toHex(json));
        return new ApiMessage(info, null, type.getSimpleName());
    }

    protected String decrypt(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd length of hex data: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not hex data at " + 2 * i);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String toHex(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /**
     * Sends the call and reads its answer with the same checks, in the same order, as LoginAction:
     * HTTP error gives its status code; no body 1003; no info 1004; no status code or message 1006;
     * a status other than "0000" is the server's refusal; for "0000", a dataType other than
     * Void.class needs the payload (none: 1005; unreadable: 1005 too), while Void.class answers
     * onData(null) whether or not a payload came. No answer at all gives 1001.
     */
    protected <T> void send(ApiCall<ApiMessage> call, final Class<T> dataType, final OnData<T> onData,
                            final OnError onError) {
        final String tag = getClass().getCanonicalName();
        call.enqueue(new ApiCallback<ApiMessage>() {

            @Override
            public void onResponse(ApiCall<ApiMessage> call, ApiResponse<ApiMessage> response) {
                if (!response.isSuccessful()) {
                    onError.onError(String.valueOf(response.getCode()), response.getMessage());
                    return;
                }
                ApiMessage apiMessage = response.getBody();
                Log.i(tag, "Message -> " + apiMessage);
                if (apiMessage == null) {
                    onError.onError("1003", "1003");
                    return;
                }
                MessageInfo messageInfo = apiMessage.getInfo();
                if (messageInfo == null) {
                    onError.onError("1004", "1004");
                    return;
                }
                String statusCode = messageInfo.getStatusCode();
                String statusMessage = messageInfo.getStatusMessage();
                Log.i(tag, "statusCode -> " + statusCode + ", statusMessage -> " + statusMessage);
                if (statusCode == null || statusMessage == null) {
                    onError.onError("1006", "1006");
                } else if (!statusCode.equals("0000")) {
                    onError.onError(statusCode, statusMessage);
                } else if (dataType == Void.class) {
                    onData.onData(null);
                } else {
                    T data = null;
                    try {
                        data = new JsonBuilder().build().fromJson(decrypt(messageInfo.getEncryptedData()), dataType);
                    } catch (JsonParseException | IllegalArgumentException unreadable) {
                        Log.e(tag, "Unreadable data: " + unreadable.getMessage());
                    }
                    if (data != null) {
                        onData.onData(data);
                    } else {
                        onError.onError("1005", "1005");
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ApiMessage> call, Throwable throwable) {
                Log.e(tag, "Unable to submit post to API: " + throwable.getMessage());
                onError.onError("1001", throwable.getMessage());
            }
        });
    }
}
