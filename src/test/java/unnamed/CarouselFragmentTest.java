/*
 * Tests the policies carousel of the container screen reached through AppTestSupport.login,
 * against the seed customer whose enrolled policies are 101 and 103. It covers paging between the
 * two policies, QR identification through the camera flow and its permission handling, the empty
 * state once both policies are taken out, the reuse of cached policies, and the error dialog when
 * there is no cache. loaded waits for the carousel's content before any test touches it.
 * reopenPolicies switches tabs to get a new carousel fragment, and unenrolAll goes to
 * UserRequestManager directly and clears the cache so that the next carousel must ask again.
 * Camera and permission intents are answered by hand through ShadowActivity.receiveResult.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.activities.ActivityDialog;
import es.lorlavan.eden.presentation.view.ui.activities.ActivityRegisterPoliciesFromSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The policies carousel of the container, against the stand-in's seed customer (policies
 * 101 and 103 enrolled).
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselFragmentTest {

    /**
     * The two layouts the carousel switches between: CONTENT shows when there are policies, and
     * EMPTY shows with CONTENT gone when there are none.
     */
    private static final int CONTENT = R.id.ll_fragmentCarousel_content;
    private static final int EMPTY = R.id.ll_fragmentCarousel_notPolicies;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void showsEnrolledPoliciesPageByPage() {
        FragmentActivity container = loaded();
        // The alias and number sit outside the pager and describe the selected page.
        assertEquals("Mi coche", text(container, R.id.tv_fragmentCarrousel_alias));
        assertEquals("AUT-2024-0101", text(container, R.id.tv_fragmentCarrousel_policyNumber));
        ViewPager pager = container.findViewById(R.id.vp_fragmentCarousel_carousel);
        // There is one page per enrolled policy.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Seguro de automóvil", text(pager.getChildAt(0), R.id.tv_itemPolicyPage_name));

        // The header is checked without running the looper, so it must follow the selection at
        // once.
        pager.setCurrentItem(1);
        assertEquals("Mi furgoneta", text(container, R.id.tv_fragmentCarrousel_alias));
        assertEquals("AUT-2024-0103", text(container, R.id.tv_fragmentCarrousel_policyNumber));
    }

    @Test
    public void providerQrIdentifiesAndUnknownQrFails() {
        FragmentActivity container = loaded();
        // With camera permission granted, the read button goes straight to the reader instead of
        // asking for the permission.
        shadowOf(container.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Intent ok = scan(container, "PROV:TALLER-GARCIA-0001");
        Activity dialog = Robolectric.buildActivity(ActivityDialog.class, ok).setup().get();
        assertEquals("Identificación correcta", text(dialog, R.id.tv_activity_dialog_title));
        ImageView image = dialog.findViewById(R.id.iv_activity_dialog_image);
        // getCreatedFromResId shows which drawable resource the image was loaded from.
        assertEquals(R.drawable.ic_ok, shadowOf(image.getDrawable()).getCreatedFromResId());

        // An unknown code sets IMAGE to ic_ko. The default of 0 applies only when the extra is
        // missing, and it would fail this check.
        assertEquals(R.drawable.ic_ko, scan(container, "PROV:DESCONOCIDO").getIntExtra("IMAGE", 0));
    }

    @Test
    public void noEnrolledPolicyShowsTextLinkingToRegister() {
        FragmentActivity container = loaded();
        // After unenrolling, the old carousel still holds its policies, so a new one is opened.
        unenrolAll(container);
        View carousel = reopenPolicies(container);
        // The new carousel asks the server, so the test waits for the empty layout.
        AppTestSupport.waitFor(() -> carousel.findViewById(EMPTY).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, carousel.findViewById(CONTENT).getVisibility());

        TextView empty = carousel.findViewById(R.id.tv_fragmentCarrousel_empty);
        ((Spanned) empty.getText()).getSpans(0, empty.length(), ClickableSpan.class)[0].onClick(empty);
        assertEquals(ActivityRegisterPoliciesFromSettings.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());
    }

    /** A customer without enrolled policies still logs in, to the empty carousel. */
    @Test
    public void sameCustomerLogsInAgainAfterTakingOutEveryPolicy() {
        // Logging in again with no enrolled policies still reaches the container and shows the
        // empty state.
        unenrolAll(loaded());
        FragmentActivity again = AppTestSupport.login().get();
        AppTestSupport.waitFor(() -> again.findViewById(EMPTY).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(CONTENT).getVisibility());
    }

    /** The answer of an identification reaches no carousel once the Preguntas tab is shown. */
    @Test
    public void identifyAnswerAfterLeavingThePoliciesTabOpensNothing() throws InterruptedException {
        FragmentActivity container = loaded();
        shadowOf(container.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity shadow = read(container, "PROV:TALLER-GARCIA-0001");
        container.findViewById(R.id.navigation_faqs).performClick();
        // Runs the tab switch at once, so the carousel is replaced before the answer is handled.
        container.getSupportFragmentManager().executePendingTransactions();
        // The answer is posted to the main looper, which runs nothing until the test idles it.
        for (int tries = 0; tries < 500 && shadowOf(Looper.getMainLooper()).isIdle(); tries++) {
            // Sleeps in 20 ms steps, at most 500 times, while the main looper stays idle. The loop
            // ends once the answer is queued, and only then is the looper run.
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing starts, because the carousel that sent the identification is no longer shown.
        assertNull(shadow.getNextStartedActivity());
    }

    /**
     * A new carousel takes the policies from the cache without asking (an unknown token would fail);
     * without the cache the API's error shows its dialog.
     */
    @Test
    public void cachedPoliciesAreReusedAndErrorAnswerShowsDialog() {
        FragmentActivity container = loaded();
        TycRepository.getInstance().setToken("desconocido");
        View carousel = reopenPolicies(container);
        // This is checked without waiting: the new carousel shows the cached policies at once and
        // makes no request.
        assertEquals(View.VISIBLE, carousel.findViewById(CONTENT).getVisibility());
        assertEquals("Mi coche", text(carousel, R.id.tv_fragmentCarrousel_alias));
        assertNull(AppTestSupport.latestDialog());

        // With the cache cleared, the carousel has to ask with the unknown token. That fails, so
        // the dialog appears and the empty layout shows.
        TycRepository.getInstance().cachePolicies(null);
        View failed = reopenPolicies(container);
        AppTestSupport.waitFor(() -> AppTestSupport.latestDialog() != null);
        assertEquals("No se han podido cargar sus pólizas.",
                text(AppTestSupport.latestDialog().findViewById(android.R.id.message)));
        assertEquals(View.VISIBLE, failed.findViewById(EMPTY).getVisibility());
    }

    /**
     * Denied: nothing opens; with a rationale due a snackbar asks again; after it, one points to the
     * app's settings.
     */
    @Test
    public void deniedCameraAsksAgainThenPointsToSettings() {
        FragmentActivity container = loaded();
        ShadowActivity shadow = shadowOf(container);
        // Without the permission, the click starts Robolectric's permission request, which carries
        // the requested permission names.
        container.findViewById(R.id.bt_fragmentCarrousel_readQr).performClick();
        Intent ask = shadow.getNextStartedActivity();
        assertEquals(Manifest.permission.CAMERA, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // Answering with PERMISSION_DENIED opens nothing.
        shadow.receiveResult(ask, Activity.RESULT_OK, new Intent(ask)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        assertNull(shadow.getNextStartedActivity());

        // When a rationale is due, a snackbar explains first, and its action asks for the
        // permission again.
        shadowOf(container.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        container.findViewById(R.id.bt_fragmentCarrousel_readQr).performClick();
        assertEquals("Se necesita la cámara para leer el código QR.", snackbarAction(container));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        // When no rationale is due any more, the snackbar's action opens the app's details page in
        // the system settings.
        shadowOf(container.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        container.findViewById(R.id.bt_fragmentCarrousel_readQr).performClick();
        assertEquals("Active el permiso de cámara en los ajustes para leer el código QR.", snackbarAction(container));
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + container.getPackageName(), settings.getDataString());
    }

    /**
     * The container after login, once the carousel's first answer is shown.
     */
    private static FragmentActivity loaded() {
        // The container is ready only once the first answer has made CONTENT visible.
        FragmentActivity container = AppTestSupport.login().get();
        AppTestSupport.waitFor(() -> container.findViewById(CONTENT).getVisibility() == View.VISIBLE);
        return container;
    }

    /**
     * Leaves the policies tab and comes back: a new carousel. Returns its view.
     */
    private static View reopenPolicies(FragmentActivity container) {
        // The two clicks replace the fragment in R.id.content, and running the looper applies the
        // replacement before the new view is read.
        container.findViewById(R.id.navigation_faqs).performClick();
        container.findViewById(R.id.navigation_policies).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return container.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    /**
     * Takes both enrolled policies out at the stand-in and empties the cache.
     */
    private static void unenrolAll(Activity context) {
        // A one-element array lets the anonymous callback set the flag from inside.
        final boolean[] done = {false};
        UserRequestManager.getInstance(context).unregisterPolicies(new UnregisterPoliciesParams(
                TycRepository.getInstance().getToken(), new ArrayList<>(Arrays.asList(101, 103))),
                new UnregisterPoliciesCallback() {
                    public void onSuccess() { done[0] = true; }
                    public void onError(String code, String message) { }
                });
        // onError leaves the flag unset, so a failed unenrolment makes waitFor fail after 10 s.
        AppTestSupport.waitFor(() -> done[0]);
        // Clearing the cache makes the next carousel fetch the now empty list.
        TycRepository.getInstance().cachePolicies(null);
    }

    /**
     * Reads a QR through the camera flow for the selected policy; returns the ActivityDialog intent.
     */
    private static Intent scan(FragmentActivity container, String qr) {
        ShadowActivity shadow = read(container, qr);
        // The identification answer arrives on the looper, so the test waits for the
        // ActivityDialog intent it starts.
        AppTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent dialog = shadow.getNextStartedActivity();
        assertEquals(ActivityDialog.class.getName(), dialog.getComponent().getClassName());
        return dialog;
    }

    /**
     * Presses read QR and hands the reader's result back: the identification is sent.
     */
    private static ShadowActivity read(FragmentActivity container, String qr) {
        ShadowActivity shadow = shadowOf(container);
        container.findViewById(R.id.bt_fragmentCarrousel_readQr).performClick();
        Intent reader = shadow.getNextStartedActivity();
        // The reader's intent is answered with RESULT_OK and the QR in SCAN_RESULT, under the same
        // action.
        shadow.receiveResult(reader, Activity.RESULT_OK, new Intent(reader.getAction()).putExtra("SCAN_RESULT", qr));
        return shadow;
    }

    /**
     * The text of the snackbar shown; presses its action.
     */
    private static String snackbarAction(Activity activity) {
        // Runs the tasks due within one second, so the snackbar is in the view tree before its
        // text is read. The second run lets the action start its intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String text = text(activity, android.support.design.R.id.snackbar_text);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return text;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
