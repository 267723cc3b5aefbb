package unnamed;

/**
 * The part every request to the insurer's API shares: the app and device info. Gson writes these
 * fields along with those of each subclass.
 */
public abstract class BaseRequest {

    private final AppInfo appInfo;
    private final DeviceInfo deviceInfo;

    protected BaseRequest(AppInfo appInfo, DeviceInfo deviceInfo) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
    }
}
