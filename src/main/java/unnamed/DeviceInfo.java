package unnamed;

/**
 * Describes the phone in every request: operating system, its version, manufacturer and model.
 * Plain data, serialized by Gson.
 */
public class DeviceInfo {

    private final String os;
    private final String osVersion;
    private final String manufacturer;
    private final String model;

    public DeviceInfo(String os, String osVersion, String manufacturer, String model) {
        this.os = os;
        this.osVersion = osVersion;
        this.manufacturer = manufacturer;
        this.model = model;
    }
}
