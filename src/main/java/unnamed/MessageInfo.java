package unnamed;

/**
 * The envelope's header: when the message was made, the insurer, the status of an answer and the
 * payload (encryptedData), which is the payload's JSON text in hex.
 */
public class MessageInfo {

    private String timestamp;
    private String insuranceId;
    private String statusCode;
    private String statusMessage;
    private int keyVersion;
    private String encryptedData;

    public MessageInfo() {
    }

    public MessageInfo(String timestamp, String insuranceId, String statusCode, String statusMessage,
                       int keyVersion, String encryptedData) {
        this.timestamp = timestamp;
        this.insuranceId = insuranceId;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.keyVersion = keyVersion;
        this.encryptedData = encryptedData;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    @Override
    public String toString() {
        return "MessageInfo{timestamp=" + timestamp + ", insuranceId=" + insuranceId
                + ", statusCode=" + statusCode + ", statusMessage=" + statusMessage
                + ", keyVersion=" + keyVersion + "}";
    }
}
