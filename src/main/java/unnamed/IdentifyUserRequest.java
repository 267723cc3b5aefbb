package unnamed;

import android.content.Context;

/**
 * What a screen hands {@link UserRequestManager#identifyUser}: the session token as user name, the
 * policy id as identifier type and the scanned QR text as identifier. The context is not kept.
 */
public class IdentifyUserRequest {

    private final String userName;
    private final Integer identifierType;
    private final String identifier;

    public IdentifyUserRequest(Context context, String userName, Integer identifierType, String identifier) {
        this.userName = userName;
        this.identifierType = identifierType;
        this.identifier = identifier;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getIdentifierType() {
        return identifierType;
    }

    public String getIdentifier() {
        return identifier;
    }
}
