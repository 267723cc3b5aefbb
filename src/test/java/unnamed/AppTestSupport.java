package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.activities.ActivityContainer;
import es.lorlavan.eden.presentation.view.ui.activities.ActivityLogin;
import insurer.InsurerServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the app's tests share: the API's stand-in, a fresh session, waiting for answers and logging in.
 */
public final class AppTestSupport {

    public static final String SEED_PHONE = "600100200";
    public static final String SEED_KEY = "Clave1234";

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in (once a JVM) with its seed data, gives this device the Android id the
     * seed registers, and leaves the app as after the splash: preferences loaded, nobody logged in.
     */
    public static void startServer() {
        InsurerServer.start();
        InsurerServer.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, InsurerServer.SEED_DEVICE);
        TycRepository repository = TycRepository.getInstance();
        repository.setPreferencesLoaded(true);
        repository.setToken(null);
        repository.cachePolicies(null);
    }

    /** Runs the main looper, where the answers arrive, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Counted in real sleeps: Robolectric's clock stands still.
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Waited 10 s in vain");
    }

    /** Logs the seed customer in through the login screen; gives the container it opens, started. */
    public static ActivityController<ActivityContainer> login() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_activityLogin_phone)).setText(SEED_PHONE);
        ((EditText) login.findViewById(R.id.et_activityLogin_key)).setText(SEED_KEY);
        login.findViewById(R.id.bt_activityLogin_login).performClick();
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityContainer.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityContainer.class, next).setup();
    }

    /** The field takes text from the keyboard. */
    public static void assertTextClass(Activity screen, int id) {
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) screen.findViewById(id)).getInputType() & InputType.TYPE_MASK_CLASS);
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
