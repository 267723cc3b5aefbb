/*
 * Starts the InsurerServer, finds the app's launcher activity through the package manager and
 * builds it under Robolectric. It then waits for the screen to settle and prints either the
 * activity that screen started or the title of the dialog it stays on.
 */
package es.lorlavan.eden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import insurer.InsurerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppTestSupport;

/**
 * Starts the app (README): the API's stand-in, then the launcher activity, and prints the screen
 * it lands on. Not one of the tests: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        InsurerServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first activity in this package that answers MAIN with the launcher category;
        // get(0) throws if the manifest declares none.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        System.out.println("Launcher activity: " + screen.getSimpleName());
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // Blocks until the screen finishes or shows a dialog, so that the started intent or the
        // dialog can be read.
        AppTestSupport.waitFor(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A null next intent means the screen started nothing, so the title of the latest dialog
        // is printed instead.
        if (next != null) {
            System.out.println("Landed on: " + next.getComponent().getShortClassName());
        } else {
            System.out.println("Stays on " + screen.getSimpleName() + " with the dialog: "
                    + shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        }
    }
}
