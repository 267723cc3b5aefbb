package unnamed;

/**
 * Identifies the app installation in every request: the device's Android id, the package name and
 * the version code. Plain data, serialized by Gson.
 */
public class AppInfo {

    private final String androidId;
    private final String packageName;
    private final String versionCode;

    public AppInfo(String androidId, String packageName, String versionCode) {
        this.androidId = androidId;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }
}
