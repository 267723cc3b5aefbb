package unnamed;

/**
 * What travels between the app and the insurer's API, both ways: the header with the payload, a
 * mac, and the name of the operation the message carries (the server has a single address).
 */
public class ApiMessage {

    private MessageInfo info;
    private String mac;
    private String operation;

    public ApiMessage() {
    }

    public ApiMessage(MessageInfo info, String mac, String operation) {
        this.info = info;
        this.mac = mac;
        this.operation = operation;
    }

    public MessageInfo getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "ApiMessage{operation=" + operation + ", info=" + info + ", mac=" + mac + "}";
    }
}
