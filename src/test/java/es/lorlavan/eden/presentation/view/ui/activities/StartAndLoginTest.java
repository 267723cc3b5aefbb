/*
 * Drives the app's start and sign-in screens under Robolectric against InsurerServer: the splash
 * with its preference load and its update and error dialogs, the handling of an expired session,
 * login with its field checks and refusal dialogs, and key recovery followed by SMS-code
 * activation. Before every test, AppTestSupport.startServer leaves the server reset and the
 * repository with preferences loaded and no token, and each test then changes a repository flag or
 * a server setting to reach its branch. Screens are built with Robolectric.buildActivity, driven
 * by clicking their views, and checked through the next started intent or the latest dialog.
 * Answers arrive on the main looper, so the helpers next, waitForAnswer and dialogMessage poll it
 * through AppTestSupport.waitFor before anything is asserted.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.application.App;
import insurer.InsurerServer;
import unnamed.AppTestSupport;
import unnamed.TycRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash, the session window, login, and key recovery with its activation.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * The new key typed by recover; these tests only follow the screens that recovery opens and
     * never log in with it.
     */
    private static final String NEW_KEY = "Nueva1234";
    // stubs/data/insurer.json: Marcos's device is not this one
    private static final String MARCOS = "600300400";

    /**
     * Calls InsurerServer.start and reset and clears the token and cached policies, so a stopped
     * server or a changed minimum version or code validity in one test does not reach the next.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void splashLoadsPreferencesForAtLeastOneSecondAndOpensLogin() {
        // Undoes the loaded flag that setUp sets, so the splash starts as on a fresh launch and
        // has to fetch the preferences.
        TycRepository.getInstance().setPreferencesLoaded(false);
        // Taken before the activity is built, so the elapsed time covers the whole splash up to
        // the start of the login screen.
        long started = System.currentTimeMillis();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

        assertStarted(ActivityLogin.class, next(splash));
        // Measured in real milliseconds, which works because waitFor sleeps in real time between
        // looper runs. A load answered after 200 ms must still keep the splash up until 1000 ms.
        assertTrue(System.currentTimeMillis() - started >= 1000);
        assertEquals(View.GONE, splash.findViewById(R.id.pb_activitySplash_progressBar).getVisibility());
        assertTrue(TycRepository.isCacheValid());
    }

    @Test
    public void splashAsksForUpdateWhenVersionTooOldAndOpensStorePage() {
        // With the minimum version raised to 2, the splash shows the update dialog instead of
        // going on to login.
        InsurerServer.setMinimumVersion(2);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(string(R.string.activitySplash_dialogErrorUpdateApp_message), dialogMessage());

        // The positive button opens the store page through ACTION_VIEW with a market URI for the
        // app's package, and the splash finishes.
        button(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=es.lorlavan.eden.agrupacio", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashErrorDialogClosesOrRetries() {
        // With the server down the preference request fails, which brings up the generic error
        // dialog.
        InsurerServer.stop();
        ActivitySplash closed = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(string(R.string.activitySplash_dialogErrorGetPreferencesGeneric_message), dialogMessage());
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(closed.isFinishing());

        // The server is still down here, so this splash shows the same dialog. dialogMessage is
        // called only to wait for that dialog, and the server is restarted before the retry, so
        // the positive button ends at login.
        ActivitySplash retried = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        dialogMessage();
        InsurerServer.start();
        button(DialogInterface.BUTTON_POSITIVE);
        assertStarted(ActivityLogin.class, next(retried));
    }

    @Test
    public void expiredSessionRestartsPreLoginScreenAtSplashAndCoversOthersWithSnackbar() {
        // Preferences not loaded: a pre-login screen goes back to the splash
        TycRepository.getInstance().setPreferencesLoaded(false);
        // With preferences not loaded, the login screen starts the splash and finishes itself.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertStarted(ActivitySplash.class, shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());

        // Window over: a screen of the session shows the snackbar, whose action restarts
        TycRepository.getInstance().setPreferencesLoaded(true);
        // The screen is only created, not started, so the expiry can be moved into the past before
        // start and resume run.
        ActivityController<ActivityProfile> profile = Robolectric.buildActivity(ActivityProfile.class).create();
        TycRepository.getInstance().setSessionExpiry(System.currentTimeMillis() - 1);
        profile.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing starts by itself: the screen waits for the user to press the snackbar's action.
        assertNull(shadowOf(profile.get()).getNextStartedActivity());
        profile.get().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertStarted(ActivitySplash.class, shadowOf(profile.get()).getNextStartedActivity());

        // Window over while stopped, and the screen is recreated on its return: its saved state
        // doesn't renew the session
        ActivityController<ActivityProfile> back = Robolectric.buildActivity(ActivityProfile.class).setup().pause().stop();
        TycRepository.getInstance().setSessionExpiry(System.currentTimeMillis() - 1);
        // recreate rebuilds the activity from its saved instance state. The snackbar must still
        // appear, so that restored state must not count as a renewed session.
        back.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(back.get().findViewById(android.support.design.R.id.snackbar_action));
    }

    @Test
    public void loginOpensContainerAndRemembersPhone() {
        ActivityLogin login = login(AppTestSupport.SEED_PHONE, AppTestSupport.SEED_KEY);
        assertStarted(ActivityContainer.class, next(login));
        // A successful login stores both the token and the phone in the repository.
        assertNotNull(TycRepository.getInstance().getToken());
        assertEquals(AppTestSupport.SEED_PHONE, TycRepository.getInstance().getPhone());

        // A new login screen fills in the phone it remembers.
        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals(AppTestSupport.SEED_PHONE, text(again, R.id.et_activityLogin_phone));
    }

    @Test
    public void loginChecksFieldsBeforeSendingAndLinksToLopdAndRecovery() throws Exception {
        // Both values fail the screen's own checks, so both TextInputLayouts show an error.
        ActivityLogin login = login("60010020", "clave1234");
        AppTestSupport.assertTextClass(login, R.id.et_activityLogin_key);
        assertNotNull(((TextInputLayout) login.findViewById(R.id.til_activityLogin_phone)).getError());
        assertNotNull(((TextInputLayout) login.findViewById(R.id.til_activityLogin_key)).getError());
        // A real sleep followed by a looper run gives any request that went out time to answer.
        // Because no dialog appears, nothing was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppTestSupport.latestDialog());

        login.findViewById(R.id.tv_activityLogin_register).performClick();
        assertStarted(ActivityShowLopd.class, shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.tv_activityLogin_rememberKey).performClick();
        assertStarted(ActivityRecoverKey.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginRefusalsShowTheirDialogs() {
        // The seed phone with a wrong key gets the wrong user or key dialog.
        assertLoginDialog(AppTestSupport.SEED_PHONE, "Clave0000", R.string.activityLogin_dialogErrorLoginUserOrKeyIsWrong_message);
        ActivityLogin unregistered = assertLoginDialog(MARCOS, "Clave5678", R.string.activityLogin_dialogErrorLoginDeviceUnregistered_message);
        // The unregistered-device dialog's positive button opens the same screen as the register
        // link.
        button(DialogInterface.BUTTON_POSITIVE);
        assertStarted(ActivityShowLopd.class, shadowOf(unregistered).getNextStartedActivity());

        // Once the server is stopped, even correct credentials get the generic dialog, and the
        // login screen opens nothing.
        InsurerServer.stop();
        ActivityLogin unreachable = assertLoginDialog(AppTestSupport.SEED_PHONE, AppTestSupport.SEED_KEY, R.string.activityLogin_dialogErrorLoginGeneric_message);
        assertNull(shadowOf(unreachable).getNextStartedActivity());
    }

    @Test
    public void recoveredKeyIsActivatedWithSmsCodeAndOpensContainer() throws Exception {
        Intent activate = recover(AppTestSupport.SEED_PHONE);
        assertStarted(ActivityActivateKey.class, activate);
        // The activation screen is built from the intent recovery started, so it receives whatever
        // recovery passed along.
        ActivityActivateKey screen = Robolectric.buildActivity(ActivityActivateKey.class, activate).setup().get();
        // lastSms gives the code the server sent to that phone.
        activate(screen, InsurerServer.lastSms(AppTestSupport.SEED_PHONE));

        assertStarted(ActivityContainer.class, next(screen));
        assertEquals(AppTestSupport.SEED_PHONE, TycRepository.getInstance().getPhone());
        assertNotNull(TycRepository.getInstance().getToken());
    }

    @Test
    public void activationChecksCodeShowsEachRefusalAndLinksToLogin() {
        // Built without an intent. The five-character code fails the field check, while the
        // six-character code below reaches the server.
        ActivityActivateKey screen = Robolectric.buildActivity(ActivityActivateKey.class).setup().get();
        activate(screen, "12345");
        assertNotNull(((TextInputLayout) screen.findViewById(R.id.til_activityActivateKey_otp)).getError());
        screen.findViewById(R.id.tv_activityActivateKey_login).performClick();
        assertStarted(ActivityLogin.class, shadowOf(screen).getNextStartedActivity());

        // No recovery pending for this phone
        TycRepository.getInstance().setRecoveryPhone(AppTestSupport.SEED_PHONE);
        // A recovery phone is set, but the server has no recovery pending for it, so it answers
        // with the generic error.
        assertEquals(string(R.string.activityActivateKey_dialogErrorOtpGeneric_message), activate(screen, "123456"));

        recover(AppTestSupport.SEED_PHONE);
        // The wrong code always differs from the code actually sent: "111111" when the SMS holds
        // "000000", otherwise "000000".
        String wrong = "000000".equals(InsurerServer.lastSms(AppTestSupport.SEED_PHONE)) ? "111111" : "000000";
        assertEquals(string(R.string.activityActivateKey_dialogErrorOtpWrong_message), activate(screen, wrong));
        button(DialogInterface.BUTTON_POSITIVE);
        activate(screen, wrong);
        // The third wrong code in a row gets the maximum-retries dialog, and its positive button
        // returns to login.
        assertEquals(string(R.string.activityActivateKey_dialogErrorOtpMaxiumNumberOfRetries_message), activate(screen, wrong));
        button(DialogInterface.BUTTON_POSITIVE);
        assertStarted(ActivityLogin.class, shadowOf(screen).getNextStartedActivity());

        // With zero validity the new code expires at once, so even the correct code from lastSms
        // times out.
        InsurerServer.setCodeValidity(Duration.ZERO);
        recover(AppTestSupport.SEED_PHONE);
        assertEquals(string(R.string.activityActivateKey_dialogErrorOtpTimedOut_message), activate(screen, InsurerServer.lastSms(AppTestSupport.SEED_PHONE)));
    }

    /** Types the phone and key on a new login screen and presses login. */
    private static ActivityLogin login(String phone, String key) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((TextView) login.findViewById(R.id.et_activityLogin_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_activityLogin_key)).setText(key);
        login.findViewById(R.id.bt_activityLogin_login).performClick();
        return login;
    }

    /**
     * Logs in, waits for the progress bar to hide, and checks the dialog's message. The screen is
     * returned so the caller can press a button or inspect intents.
     */
    private static ActivityLogin assertLoginDialog(String phone, String key, int message) {
        ActivityLogin login = login(phone, key);
        waitForAnswer(login);
        assertEquals(string(message), dialogMessage());
        return login;
    }

    /** Asks for a new key for the phone on the recovery screen and confirms; returns what it opens. */
    private static Intent recover(String phone) {
        // Each call uses a new recovery screen and also checks that the key field takes keyboard
        // text.
        ActivityRecoverKey screen = Robolectric.buildActivity(ActivityRecoverKey.class).setup().get();
        AppTestSupport.assertTextClass(screen, R.id.et_activityRecoverKey_key);
        ((TextView) screen.findViewById(R.id.et_activityRecoverKey_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.et_activityRecoverKey_key)).setText(NEW_KEY);
        screen.findViewById(R.id.bt_activityRecoverKey_accept).performClick();
        // The confirm dialog names the phone. Its positive button starts the next screen, whose
        // intent is returned.
        assertTrue(dialogMessage().contains(phone));
        button(DialogInterface.BUTTON_POSITIVE);
        return next(screen);
    }

    /** Sends the code on the activation screen; returns the message of the dialog it answers with. */
    private static String activate(ActivityActivateKey screen, String code) {
        ((TextView) screen.findViewById(R.id.et_activityActivateKey_otp)).setText(code);
        screen.findViewById(R.id.bt_activityActivateKey_accept).performClick();
        waitForAnswer(screen);
        Dialog dialog = AppTestSupport.latestDialog();
        // latestDialog can still be a dialog that was dismissed earlier, such as a previous
        // refusal, so only a dialog still showing counts. Otherwise the result is null.
        return dialog != null && dialog.isShowing() ? dialogMessage() : null;
    }

    private static void waitForAnswer(Activity screen) {
        // Every screen here uses the pb_progress id. If the bar is already gone, the wait ends
        // after the first looper run.
        View progress = screen.findViewById(R.id.pb_progress);
        AppTestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    private static Intent next(Activity screen) {
        // peek leaves the intent in place, while get consumes it, so a later call sees the next
        // intent.
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        // Only the target class name is compared, not the extras. A null intent throws instead of
        // failing the assertion.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Waits for a dialog on screen and returns its message. */
    private static String dialogMessage() {
        // The message is read from android.R.id.message once the latest dialog is showing.
        AppTestSupport.waitFor(() -> AppTestSupport.latestDialog() != null && AppTestSupport.latestDialog().isShowing());
        return ((TextView) AppTestSupport.latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void button(int which) {
        // The looper is run after the click, so the listener's work, such as starting an activity
        // or finishing, is done before the caller asserts.
        AppTestSupport.latestDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        // Strings are resolved through the app's context, so they are the same strings the screens
        // show.
        return App.getAppContext().getString(id);
    }
}
