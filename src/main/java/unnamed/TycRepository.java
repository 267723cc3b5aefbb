package unnamed;

import android.content.res.Resources;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.application.App;

/**
 * In-memory store of the session: its expiry, the preferences, what the login and recovery answers
 * give and the enrolled policies.
 */
public class TycRepository {

    private static TycRepository instance;

    private long sessionExpiry;
    private boolean preferencesLoaded;
    private String url;
    private String key;
    private List<String> options;
    private List<String> permissions;
    private String recoveryPhone;
    private String token;
    private String phone;
    private String alias;
    private SparseArray<Policy> policies;

    public static synchronized TycRepository getInstance() {
        if (instance == null) {
            instance = new TycRepository();
        }
        return instance;
    }

    /**
     * True once the preferences have been loaded in this run of the app.
     */
    public static boolean isCacheValid() {
        return getInstance().preferencesLoaded;
    }

    public long getSessionExpiry() {
        return sessionExpiry;
    }

    public void setSessionExpiry(long sessionExpiry) {
        this.sessionExpiry = sessionExpiry;
    }

    public void setPreferencesLoaded(boolean preferencesLoaded) {
        this.preferencesLoaded = preferencesLoaded;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * The phone of the last key recovery.
     */
    public String getRecoveryPhone() {
        return recoveryPhone;
    }

    public void setRecoveryPhone(String recoveryPhone) {
        this.recoveryPhone = recoveryPhone;
    }

    /**
     * What identifies the user to the API.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * A new session from a login or activation answer: the policies of any earlier one are dropped.
     */
    public void openSession(String phone, LoginData loginData) {
        this.phone = phone;
        this.alias = loginData.getAlias();
        this.token = loginData.getToken();
        this.policies = null;
    }

    public SparseArray<Policy> getPolicies() {
        return policies;
    }

    public void cachePolicies(SparseArray<Policy> policies) {
        this.policies = policies;
    }

    public String getTycUrl() {
        return resources().getString(R.string.tyc_url);
    }

    public String getPrivacyPolicyUrl() {
        return resources().getString(R.string.privacy_policy_url);
    }

    /**
     * The languages the app offers, as language_COUNTRY codes of the app's settings.
     */
    public ArrayList<LocaleEntry> getLocales() {
        ArrayList<LocaleEntry> locales = new ArrayList<>();
        for (String code : resources().getStringArray(R.array.locales)) {
            String[] parts = code.split("_");
            locales.add(new LocaleEntry(parts[0], parts[1]));
        }
        return locales;
    }

    private Resources resources() {
        return App.getAppContext().getResources();
    }
}
