package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app's preferences sent by the insurer: a url and key for the screens, the options and
 * permissions, and whether this app version must be updated.
 */
public class PreferencesResponse {

    private String url;
    private String key;
    private List<String> options;
    private List<String> permissions;
    @SerializedName("updateRequired")
    private boolean updateRequired;

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public List<String> getOptions() {
        return options;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /**
     * True when THIS app version is below the insurer's minimum and must be updated (JSON field
     * "updateRequired").
     */
    public boolean isUpdateRequired() {
        return updateRequired;
    }
}
