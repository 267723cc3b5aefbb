package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import insurer.InsurerServer;

/**
 * Every call of UserRequestManager goes through the real API client to the stand-in of the
 * insurer's server (stubs/), started in this JVM: the answer the stand-in computes from what was
 * sent must reach the callback, as data or as the refusal's code.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRequestManagerTest {

    // From stubs/data/insurer.json
    private static final String LUCIA = "600100200";
    private static final String LUCIA_KEY = "Clave1234";
    private static final String MARCOS = "600300400";
    private static final String MARCOS_KEY = "Clave5678";
    private static final String ANA = "600500600";
    private static final String PEDRO = "600700800";
    private static final String PEDRO_KEY = "Clave9012";
    private static final String GARAGE_QR = "PROV:TALLER-GARCIA-0001";
    /**
     * Every registerUser, activate and recoverKey helper sends this key, so once an activation
     * succeeds, login works with NEW_KEY and the customer's former key is refused with 8001.
     */
    private static final String NEW_KEY = "Nueva1234";
    /**
     * Has the shape of a server session token (32 hex characters, 16 random bytes) but is not one
     * a login handed out, so every session check refuses it with 8030.
     */
    private static final String NO_SESSION = "0123456789abcdef0123456789abcdef";

    private Context context;
    private UserRequestManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The manager keeps the Android id of its first creation: the one the seed registers
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, InsurerServer.SEED_DEVICE);
        manager = UserRequestManager.getInstance(context);
        // start() returns at once when this JVM already listens, so only the first test binds the
        // port; reset() then replaces the server's whole state, so sessions, SMS codes and
        // enrolment changes from an earlier test cannot leak into this one.
        InsurerServer.start();
        InsurerServer.reset();
    }

    @Test
    public void sanitizeTurnsSeparatorsIntoSpacesAndRejectedOrLongValuesIntoGeneric() {
        // An underscore becomes a space, while a disallowed character such as '<' turns the whole
        // value into GENERIC instead of being stripped.
        assertEquals("Pixel 7", manager.sanitize("Pixel_7"));
        assertEquals("GENERIC", manager.sanitize("Pixel<7>"));
        // The length limit is inclusive: 32 characters pass unchanged, 33 give GENERIC.
        assertEquals("A".repeat(32), manager.sanitize("A".repeat(32)));
        assertEquals("GENERIC", manager.sanitize("A".repeat(33)));
    }

    @Test
    public void preferencesTellWhetherThisAppVersionMustBeUpdated() {
        PreferencesResponse preferences = preferences().ok();
        assertFalse(preferences.isUpdateRequired());
        assertEquals("https://www.grupoasegurador.example/app", preferences.getUrl());
        assertEquals(List.of("CAMERA"), preferences.getPermissions());

        // The server sets updateRequired when the versionCode the app sends is below its minimum
        // (an unreadable one counts as 0); raising the minimum to 2 flips the answer, which shows
        // the app sends a code below 2.
        InsurerServer.setMinimumVersion(2);
        // The explicit type argument is needed because a chained call to ok() has no assignment
        // from which to infer T.
        assertTrue(preferences().<PreferencesResponse>ok().isUpdateRequired());
    }

    @Test
    public void loginOpensASessionForTheRightKeyOnARegisteredDevice() {
        LoginData session = login(LUCIA, LUCIA_KEY).ok();
        assertEquals("Lucía", session.getAlias());
        assertNotNull(session.getToken());
        // A wrong key and an unknown phone both give 8001, so the refusal does not tell which one
        // failed.
        assertEquals("8001", login(LUCIA, "Clave0000").code);
        // Marcos's key is right but the seed does not register this device for him, so the key
        // check passes and the device check refuses.
        assertEquals("8002", login(MARCOS, MARCOS_KEY).code);
        // Pedro has no policy enrolled: he logs in all the same
        login(PEDRO, PEDRO_KEY).ok();
    }

    @Test
    public void registeringAndActivatingWithTheSmsCodeSetsTheKeyAndRegistersTheDevice() {
        // 8021 is the refusal for a phone that belongs to no customer; 8020 is for a customer who
        // already has this device.
        assertEquals("8021", registerUser("699999999").code);
        assertEquals("8020", registerUser(LUCIA).code);
        registerUser(MARCOS).ok();
        // lastSms reads the code the server kept when it "sent" the SMS. A correct code sets the
        // key to NEW_KEY and adds this device, which is why the login below passes where it gave
        // 8002 before.
        LoginData session = activate(MARCOS, InsurerServer.lastSms(MARCOS)).ok();
        assertEquals("Marcos", session.getAlias());
        login(MARCOS, NEW_KEY).ok();
    }

    @Test
    public void activationRefusesWithoutPendingRequestAfterExpiryAndOnTheThirdWrongCode() {
        // With no registration started there is nothing pending, so any code gives 8013.
        assertEquals("8013", activate(ANA, "123456").code);
        registerUser(ANA).ok();
        // With zero validity, "now" is never before sentAt plus zero, so the code counts as
        // expired at once; the server also drops the pending request on expiry.
        InsurerServer.setCodeValidity(Duration.ZERO);
        assertEquals("8011", activate(ANA, InsurerServer.lastSms(ANA)).code);

        InsurerServer.setCodeValidity(Duration.ofMinutes(5));
        registerUser(ANA).ok();
        // Picks a code that cannot equal the one the server generated, so each of the three tries
        // below is a wrong one.
        String wrongCode = InsurerServer.lastSms(ANA).equals("000000") ? "999999" : "000000";
        assertEquals("8010", activate(ANA, wrongCode).code);
        assertEquals("8010", activate(ANA, wrongCode).code);
        // The third wrong try reaches the limit of three, gives 8012 and removes the pending
        // request, so even the correct code then finds nothing pending (8013).
        assertEquals("8012", activate(ANA, wrongCode).code);
        assertEquals("8013", activate(ANA, InsurerServer.lastSms(ANA)).code);
    }

    @Test
    public void recoveringTheKeyActivatesTheNewOne() {
        // Ana is a customer but has no key in the seed, so she cannot recover one and gets 8021.
        assertEquals("8021", recoverKey(ANA).code);
        HistoricalData pending = recoverKey(LUCIA).ok();
        assertNotNull(pending.getToken());
        // Recovery waits for the same SMS activation as registration; activating replaces the key,
        // so the old key then gives 8001.
        activate(LUCIA, InsurerServer.lastSms(LUCIA)).ok();
        assertEquals("8001", login(LUCIA, LUCIA_KEY).code);
        login(LUCIA, NEW_KEY).ok();
    }

    @Test
    public void policiesAreListedEnrolledAndUnenrolledWithinTheSession() {
        String token = login(LUCIA, LUCIA_KEY).<LoginData>ok().getToken();
        // In the seed, Lucía has 101 and 103 enrolled and 102 not; the ids come in the order the
        // server lists them.
        assertEquals(List.of(101, 103), ids(policies(token, PolicyType.ENROLLED).ok()));
        assertEquals(List.of(102), ids(policies(token, PolicyType.NOT_ENROLLED).ok()));
        // The session is checked before anything else, so a bad token gives 8030 whatever the
        // policy ids are.
        assertEquals("8030", policies(NO_SESSION, PolicyType.ENROLLED).code);
        assertEquals("8030", enrol(NO_SESSION, 102).code);
        assertEquals("8030", unenrol(NO_SESSION, 101).code);
        // Enrolling a policy that is already enrolled, or unenrolling one that is not, refuses the
        // whole call with 8031.
        assertEquals("8031", enrol(token, 101).code);
        assertEquals("8031", unenrol(token, 102).code);

        enrol(token, 102).ok();
        // An empty list is refused rather than returned: 8016 when nothing is left to enrol, and
        // 8029 below once nothing is enrolled.
        assertEquals("8016", policies(token, PolicyType.NOT_ENROLLED).code);
        // All three ids go in one call; a single invalid id among them would refuse the whole
        // batch and change nothing.
        unenrol(token, 101, 102, 103).ok();
        assertEquals("8029", policies(token, PolicyType.ENROLLED).code);
    }

    @Test
    public void identifyingNeedsASessionAnEnrolledPolicyAndAKnownProvider() {
        String token = login(LUCIA, LUCIA_KEY).<LoginData>ok().getToken();
        run(o -> manager.identifyUser(new IdentifyUserRequest(context, token, 101, GARAGE_QR), o)).ok();
        assertEquals("8030", run(o -> manager.identifyUser(new IdentifyUserRequest(context, NO_SESSION, 101, GARAGE_QR), o)).code);
        // 102 is Lucía's but not enrolled, so 8041 comes before the QR is looked at; 8040 is given
        // only once the policy passes.
        assertEquals("8041", run(o -> manager.identifyUser(new IdentifyUserRequest(context, token, 102, GARAGE_QR), o)).code);
        assertEquals("8040", run(o -> manager.identifyUser(new IdentifyUserRequest(context, token, 101, "PROV:DESCONOCIDO"), o)).code);
    }

    @Test
    public void anUnreachableServerGives1001() {
        // The finally block listens again so that later tests in this JVM can reach the server;
        // the data is restored by the next setUp.
        InsurerServer.stop();
        try {
            assertEquals("1001", login(LUCIA, LUCIA_KEY).code);
        } finally {
            InsurerServer.start();
        }
    }

    private Outcome preferences() {
        return run(o -> manager.getPreferences(new GetPreferencesRequest(context), o));
    }

    private Outcome login(String phone, String key) {
        return run(o -> manager.login(new LoginParams(context, phone, key), o));
    }

    private Outcome registerUser(String phone) {
        return run(o -> manager.registerUser(new RegisterUserParams(context, phone, NEW_KEY, "cliente@example.com"), o));
    }

    private Outcome activate(String phone, String code) {
        return run(o -> manager.activateUser(new ActivateUserParams(context, phone, code, NEW_KEY), o));
    }

    private Outcome recoverKey(String phone) {
        return run(o -> manager.recoverKey(new RecoverKeyParams(context, phone, NEW_KEY), o));
    }

    private Outcome policies(String token, PolicyType type) {
        return run(o -> manager.getPolicies(new GetPoliciesParams(context, token, type.intValue()), o));
    }

    /**
     * Varargs let one call carry several ids, as in unenrol(token, 101, 102, 103).
     */
    private Outcome enrol(String token, Integer... ids) {
        return run(o -> manager.registerPolicies(new RegisterPoliciesParams(token, new ArrayList<>(Arrays.asList(ids))), o));
    }

    private Outcome unenrol(String token, Integer... ids) {
        return run(o -> manager.unregisterPolicies(new UnregisterPoliciesParams(token, new ArrayList<>(Arrays.asList(ids))), o));
    }

    private static List<Integer> ids(PoliciesResponse response) {
        return response.getPolicies().stream().map(Policy::getId).collect(Collectors.toList());
    }

    /** Makes the call and idles the main looper, where the answer is delivered, until it comes. */
    private static Outcome run(Consumer<Outcome> call) {
        Outcome outcome = new Outcome();
        // The call returns before the answer arrives; the callback only runs when the main looper
        // is idled below.
        call.accept(outcome);
        // Real time: Robolectric fakes System.nanoTime and currentTimeMillis
        Instant deadline = Instant.now().plusSeconds(10);
        // Robolectric's main looper runs its queued work on this test thread inside idle(), so the
        // callback's write to code is seen here without any locking.
        while (outcome.code == null && Instant.now().isBefore(deadline)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps 2 ms per round so the request work on other threads can progress instead of
            // this loop spinning.
            LockSupport.parkNanos(2_000_000);
        }
        assertNotNull("No answer within 10 s", outcome.code);
        return outcome;
    }

    /** Any of the manager's callbacks: code is "OK" on success, else the error code. */
    private static final class Outcome implements PreferencesCallback, RegisterUserCallback, ActivateUserCallback,
            GetPoliciesCallback, PoliciesCallback, UnregisterPoliciesCallback, LoginCallback, IdentifyUserCallback,
            HistoricalCallback {
        /**
         * Stays null until a callback fires; run() waits on exactly this field.
         */
        String code;
        String message;
        /**
         * Stays null for the callbacks that carry no data, such as onSuccess() for registration or
         * enrolment.
         */
        Object data;

        @SuppressWarnings("unchecked")
        <T> T ok() {
            // Puts the server's refusal message into the failure text, so a failed test shows why
            // it was refused.
            assertEquals("Refused: " + message, "OK", code);
            // The cast is unchecked: asking for the wrong type fails with ClassCastException only
            // where the caller uses the result.
            return (T) data;
        }

        private void succeed(Object answer) {
            data = answer;
            code = "OK";
        }

        @Override
        public void onSuccess() {
            succeed(null);
        }

        @Override
        public void onSuccess(PreferencesResponse preferences) {
            succeed(preferences);
        }

        @Override
        public void onSuccess(LoginData loginData) {
            succeed(loginData);
        }

        @Override
        public void onSuccess(PoliciesResponse policies) {
            succeed(policies);
        }

        @Override
        public void onSuccess(HistoricalData historicalData) {
            succeed(historicalData);
        }

        @Override
        public void onError(String code, String message) {
            this.message = message;
            this.code = code;
        }
    }
}
