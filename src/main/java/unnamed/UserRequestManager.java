/*
 * Lazily builds one shared manager that reads app and device descriptors once, during
 * construction, and attaches them to every outgoing request. Each public request method logs its
 * name and builds a request object from the stored appInfo and deviceInfo plus fields of its
 * argument. It then hands that request, with the caller's callback, to a newly created action or
 * plugin object, so the manager keeps no per-request state. The descriptors are set only in the
 * constructor, so the values read at first use are sent for as long as the instance lives.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.regex.Pattern;

public class UserRequestManager {
    /**
     * Read only during construction, by initAppInfo.
     */
    private Context context;
    /**
     * Written only through setInstance; once it is non-null, getInstance returns it whatever
     * context is passed.
     */
    private static UserRequestManager instance = null;
    /**
     * Stays null if the package lookup in initAppInfo fails, and is then passed as null into every
     * request.
     */
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private final static String TAG = UserRequestManager.class.getCanonicalName();

    /**
     * Both init calls must finish here, because every request method reads appInfo and deviceInfo.
     */
    private UserRequestManager(Context context) {
        this.context = context;
        initAppInfo();
        initDeviceInfo();
    }

    /**
     * For example, calling with context A and then B builds the instance with A, and the second
     * call returns that same instance.
     */
    public static UserRequestManager getInstance(Context context) {
        if (instance == null) {
            UserRequestManager.setInstance(new UserRequestManager(context));
        }
        return instance;
    }

    public void getPreferences(GetPreferencesRequest preferences, PreferencesCallback preferencesCallback) {
        Log.d(TAG, "getPreferences init");
        PreferencesRequest getPreferences = new PreferencesRequest(appInfo, deviceInfo);
        GetPreferencesPlugin getPreferencesPlugin = new GetPreferencesPlugin();
        getPreferencesPlugin.getPreferences(getPreferences, preferencesCallback);
    }

    public void registerUser(RegisterUserParams registerUserParams, RegisterUserCallback registerUserCallback) {
        Log.d(TAG, "registerUser init");
        RegisterUserRequest registerUserRequest = new RegisterUserRequest(appInfo, deviceInfo, registerUserParams.getUserName(), registerUserParams.getPassword(), registerUserParams.getEmail());
        RegisterUserAction registerUserAction = new RegisterUserAction();
        registerUserAction.registerUser(registerUserRequest, registerUserCallback);
    }

    public void activateUser(ActivateUserParams activateUserParams, ActivateUserCallback activateUserCallback) {
        Log.d(TAG, "activateUser init");
        ActivateUserRequest activateUserRequest = new ActivateUserRequest(appInfo, deviceInfo, activateUserParams.getUserName(), activateUserParams.getActivationCode(), activateUserParams.getPassword());
        ActivateUserAction activateUserAction = new ActivateUserAction();
        activateUserAction.activateUser(activateUserRequest, activateUserCallback);
    }

    public void getPolicies(GetPoliciesParams getPoliciesParams, GetPoliciesCallback getPoliciesCallback) {
        Log.d(TAG, "getPolicies init");
        GetPoliciesRequest getPoliciesRequest = new GetPoliciesRequest(appInfo, deviceInfo, getPoliciesParams.getUserId(), getPoliciesParams.getPolicyType());
        GetPoliciesAction getPoliciesAction = new GetPoliciesAction();
        getPoliciesAction.getPolicies(getPoliciesRequest, getPoliciesCallback);
    }

    public void registerPolicies(RegisterPoliciesParams registerPoliciesParams, PoliciesCallback policiesCallback) {
        Log.d(TAG, "registerPolicies init");
        PoliciesRequest registerPoliciesRequest = new PoliciesRequest(appInfo, deviceInfo, registerPoliciesParams.getUserId(), registerPoliciesParams.getPolicyIds());
        RegisterPoliciesAction registerPoliciesAction = new RegisterPoliciesAction();
        registerPoliciesAction.registerPolicies(registerPoliciesRequest, policiesCallback);
    }

    public void unregisterPolicies(UnregisterPoliciesParams unregisterPoliciesParams, UnregisterPoliciesCallback unregisterPoliciesCallback) {
        Log.d(TAG, "unregisterPolicies init");
        UnregisterPoliciesRequest unregisterPoliciesRequest = new UnregisterPoliciesRequest(appInfo, deviceInfo, unregisterPoliciesParams.getUserId(), unregisterPoliciesParams.getPolicyIds());
        UnregisterPoliciesAction unregisterPoliciesAction = new UnregisterPoliciesAction();
        unregisterPoliciesAction.unregisterPolicies(unregisterPoliciesRequest, unregisterPoliciesCallback);
    }

    public void login(LoginParams loginParams, LoginCallback loginCallback) {
        Log.d(TAG, "login init");
        LoginRequest loginRequest = new LoginRequest(appInfo, deviceInfo, loginParams.getUserName(), loginParams.getPassword());
        LoginAction loginAction = new LoginAction();
        loginAction.login(loginRequest, loginCallback);
    }

    /**
     * The identifier type and value from the incoming request are packed, with the descriptors,
     * into a PolicyInfoRequest.
     */
    public void identifyUser(IdentifyUserRequest identifyUserRequest, IdentifyUserCallback identifyUserCallback) {
        Log.d(TAG, "identifyUser init");
        PolicyInfoRequest policyInfoRequest = new PolicyInfoRequest(appInfo, deviceInfo, identifyUserRequest.getUserName(), identifyUserRequest.getIdentifierType(), identifyUserRequest.getIdentifier());
        IdentifyUserAction identifyUserAction = new IdentifyUserAction();
        identifyUserAction.identifyUser(policyInfoRequest, identifyUserCallback);
    }

    public void recoverKey(RecoverKeyParams recoverKeyParams, HistoricalCallback historicalCallback) {
        Log.d(TAG, "recoverKey init");
        // The recovery code travels in a RegisterRequest handed to HistoricalAction.recoverKey.
        RegisterRequest registerRequest = new RegisterRequest(appInfo, deviceInfo, recoverKeyParams.getUserName(), recoverKeyParams.getRecoveryCode());
        HistoricalAction historicalAction = new HistoricalAction();
        historicalAction.recoverKey(registerRequest, historicalCallback);
    }

    private void initAppInfo() {
        // The Android ID is read before the version lookup, so it is dropped too if that lookup
        // fails.
        final String androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String packageName = context.getPackageName();
        String versionCode;
        try {
            // Looks up this app's own package with flags 0; the integer versionCode is then turned
            // into its decimal string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = Integer.toString(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // Without a version code the app info stays unset.
            return;
        }
        this.appInfo = new AppInfo(androidId, packageName, versionCode);
    }

    private void initDeviceInfo() {
        // Every Build value goes through sanitize, so a value with other characters or more than
        // 32 characters is sent as GENERIC.
        String osVersion = sanitize(Build.VERSION.RELEASE);
        String manufacturer = sanitize(Build.MANUFACTURER);
        String model = sanitize(Build.MODEL);

        // The platform field is the fixed text ANDROID.
        this.deviceInfo = new DeviceInfo("ANDROID", osVersion, manufacturer, model);
    }

    private static void setInstance(UserRequestManager requestManager) {
        UserRequestManager.instance = requestManager;
    }

    /**
     * Turns underscores and commas into spaces, then keeps the text only if it has at most 32
     * characters drawn from letters, digits and the range from space to period, a range that
     * includes hyphen and symbols such as ! # ( +. For example, SM_G960F becomes SM G960F and
     * passes, a model containing a slash or 40 characters becomes GENERIC, and an empty string
     * comes back empty.
     */
    public String sanitize(String field) {
        String sanitized = field.replace("_", " ").replace(",", " ");
        if (sanitized != null) {
            if (!Pattern.matches("^[a-zA-Z0-9 -.]*$", sanitized) || sanitized.length() > 32) {
                sanitized = "GENERIC";
            }
        }

        return sanitized;
    }
}
