package unnamed;

/**
 * Asks the insurer for the app's preferences; the app and device info are all it sends.
 */
public class PreferencesRequest extends BaseRequest {

    public PreferencesRequest(AppInfo appInfo, DeviceInfo deviceInfo) {
        super(appInfo, deviceInfo);
    }
}
