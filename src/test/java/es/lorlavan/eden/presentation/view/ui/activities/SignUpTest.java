/*
 * Drives the sign-up screens and the settings screens for policies under Robolectric, against the
 * InsurerServer started before each test. Screens are opened by turning each started intent into
 * an activity with start. Asynchronous answers are awaited with AppTestSupport.waitFor before the
 * test reads what they opened. Helpers that press dialog buttons idle the main looper so the
 * listeners have run before the next assertion. enrolled asks the server for the session's
 * enrolled policy ids through UserRequestManager, so tests check the server side of a change as
 * well as the screen.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.application.App;
import insurer.InsurerServer;
import unnamed.AppTestSupport;
import unnamed.GetPoliciesCallback;
import unnamed.GetPoliciesParams;
import unnamed.PoliciesResponse;
import unnamed.Policy;
import unnamed.PolicyType;
import unnamed.TycRepository;
import unnamed.UserRequestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up from login (LOPD, register user, activate user, register policies), the terms
 * and privacy pages, and the register and unregister policies screens of settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    // stubs/data/insurer.json: Ana is a customer without app user, her policy 301 not enrolled
    private static final String ANA = "600500600";
    /**
     * This is the terms URL in its es_ES form, and the locale tests build their expectation by
     * replacing that segment.
     */
    private static final String TERMS = "https://www.agrupacio.example/legal/es_ES/condiciones.html";
    private static final int OTP = R.id.et_activityActivateUser_otp;
    private static final int ACTIVATE = R.id.bt_activityActivateUser_accept;
    private static final int REGISTER = R.id.bt_activityRegisterUser_accept;
    /**
     * SEND is the accept button that both policy selection screens share, the one for registering
     * and the one for unregistering.
     */
    private static final int SEND = R.id.bt_activityPolicySelection_accept;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void signUpFromLoginEndsInContainerWithTheChosenPolicyEnrolled() throws Exception {
        // Reads from the inside out: login opens the LOPD screen, the terms box is ticked and
        // accepted, the sign-up form is filled for ANA, and the activation screen it starts is
        // opened.
        Activity activate = start(registerUser(start(next(lopd(), R.id.bt_activityShowLopd_accept, true)), ANA));
        // The InsurerServer keeps the last SMS code sent to each phone, so the test can type the
        // real one.
        type(activate, OTP, InsurerServer.lastSms(ANA));
        Activity policies = start(next(activate, ACTIVATE, false));
        assertTrue(policies instanceof ActivityRegisterPolicies);
        // Ticks the first listed policy; the final assertion expects it to be 301.
        tick(policies, 0);

        Intent container = next(policies, SEND, false);
        assertEquals(ActivityContainer.class.getName(), container.getComponent().getClassName());
        // The progress bar must be hidden again once the send has succeeded and the container has
        // opened.
        assertEquals(View.GONE, policies.findViewById(R.id.pb_progress).getVisibility());
        // The ids are read back from the server, not from the screen, so the enrolment is checked
        // where it was made.
        assertEquals(Arrays.asList(301), enrolled());
    }

    @Test
    public void termsLinkLoadsTheTermsInTheUsersLocale() throws Exception {
        App.getAppContext().getSharedPreferences("HpDN8otPthKNpUk5QHHE", 0).edit()
                .putString("QdTWf9lULsG869rmK7k8", "ca").putString("ClJm0XKPRuiNJa3Kc3oZ", "ES").commit();
        // With the values ca and ES stored in the app preferences, the terms page must load with
        // ca_ES in place of es_ES.
        Activity lopd = lopd();
        // Span 0 of the LOPD text opens the terms page; its click is fired with a null view.
        span(lopd, 0).onClick(null);
        Activity terms = start(shadowOf(lopd).getNextStartedActivity());

        assertEquals(TERMS.replace("es_ES", "ca_ES"), url(terms, R.id.wb_activityShowTyc_tyc));
    }

    @Test
    public void registerFromSettingsEnrollsTheTickedPolicyButNeedsOne() {
        AppTestSupport.login(); // Lucía: 102 not enrolled
        // Needs the session that AppTestSupport.login leaves behind; sending without a tick must
        // show the at-least-one message and keep the screen open.
        Activity screen = Robolectric.buildActivity(ActivityRegisterPoliciesFromSettings.class).setup().get();
        // Passing -1 only waits for the list to fill and ticks nothing.
        tick(screen, -1);
        screen.findViewById(SEND).performClick();
        assertEquals("No se han podido dar de alta las pólizas. Seleccione al menos una e inténtelo de nuevo.", message());
        assertFalse(screen.isFinishing());

        tick(screen, 0);
        screen.findViewById(SEND).performClick();
        // The send is answered asynchronously, so the test waits for the screen to finish before
        // asking the server.
        AppTestSupport.waitFor(screen::isFinishing);
        assertTrue(enrolled().contains(102));
        // Nothing left to enrol
        View empty = Robolectric.buildActivity(ActivityRegisterPoliciesFromSettings.class).setup().get()
                .findViewById(R.id.tv_activityPolicySelection_empty);
        // A second screen must show its empty-state text once its policy load returns.
        AppTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void unregisterFromSettingsTakesThePolicyOutAndClearsTheCache() {
        // Lucía's enrolled policies, 101 first, are cached by the carousel
        AppTestSupport.login();
        // The cached list must exist first, so that its clearing after the unregister can be
        // observed.
        AppTestSupport.waitFor(() -> TycRepository.getInstance().getPolicies() != null);
        Activity screen = Robolectric.buildActivity(ActivityUnregisterPoliciesFromSettings.class).setup().get();
        tick(screen, 0);
        screen.findViewById(SEND).performClick();

        AppTestSupport.waitFor(screen::isFinishing);
        // Null here means UnregisterPoliciesPresenter dropped the cache on success.
        assertNull(TycRepository.getInstance().getPolicies());
        assertFalse(enrolled().contains(101));
    }

    @Test
    public void lopdNeedsTheTermsBoxAndLinksToPrivacyAndLogin() throws Exception {
        Activity lopd = lopd();
        // Accepting without the terms box ticked shows the warning and starts nothing.
        lopd.findViewById(R.id.bt_activityShowLopd_accept).performClick();
        assertEquals("Debe aceptar las condiciones de uso y la política de privacidad para continuar.", message());
        assertNull(shadowOf(lopd).getNextStartedActivity());

        // Span 1 is the privacy link, and the login text below it finishes the LOPD screen.
        span(lopd, 1).onClick(null);
        assertEquals(ActivityPrivacyPolicy.class.getName(), shadowOf(lopd).getNextStartedActivity().getComponent().getClassName());
        lopd.findViewById(R.id.tv_activityShowLopd_login).performClick();
        assertTrue(lopd.isFinishing());
    }

    @Test
    public void registerUserChecksItsFieldsAndShowsTheRefusals() {
        Activity form = Robolectric.buildActivity(ActivityRegisterUser.class).setup().get();
        AppTestSupport.assertTextClass(form, R.id.et_activityRegisterUser_key);
        // Each of the three values must be refused with an error on its own field.
        fill(form, "60050060", "clave123", "ana@");
        assertNotNull(error(form, R.id.til_activityRegisterUser_phone));
        assertNotNull(error(form, R.id.til_activityRegisterUser_key));
        assertNotNull(error(form, R.id.til_activityRegisterUser_email));
        // Retyping only the phone clears the phone error, while the key field keeps its own error.
        type(form, R.id.et_activityRegisterUser_phone, ANA);
        assertNull(error(form, R.id.til_activityRegisterUser_phone));
        assertNotNull(error(form, R.id.til_activityRegisterUser_key));

        // answer sends a valid key and email, so only the phone decides the server's reply:
        // unknown phone, already registered, or, with the server stopped, the generic Error.
        assertEquals("Teléfono no encontrado", answer(form, "699999999"));
        assertEquals("Usuario ya registrado", answer(form, AppTestSupport.SEED_PHONE));
        // The positive button on the already-registered dialog goes to the login screen.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ActivityLogin.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        InsurerServer.stop();
        assertEquals("Error", answer(form, ANA));
    }

    @Test
    public void activationAnswersWrongTooManyTimedOutAndGeneric() throws Exception {
        Activity activate = start(registerUser(Robolectric.buildActivity(ActivityRegisterUser.class).setup().get(), ANA));
        // A five-digit code must only raise the field error.
        type(activate, OTP, "12345");
        activate.findViewById(ACTIVATE).performClick();
        assertNotNull(error(activate, R.id.til_activityActivateUser_otp));

        // Picks a code that cannot equal the one sent: 000000 unless that was the real code, in
        // which case 111111.
        String wrong = "000000".equals(InsurerServer.lastSms(ANA)) ? "111111" : "000000";
        assertEquals("Código incorrecto", otp(activate, wrong, DialogInterface.BUTTON_POSITIVE));
        // A wrong code empties the field for the next try.
        assertEquals("", ((TextView) activate.findViewById(OTP)).getText().toString());
        otp(activate, wrong, DialogInterface.BUTTON_POSITIVE);
        // The third wrong code in a row brings up the too-many-attempts dialog, and its button
        // starts the screen that is read into again.
        assertEquals("Demasiados intentos", otp(activate, wrong, DialogInterface.BUTTON_POSITIVE));
        Intent again = shadowOf(activate).getNextStartedActivity();

        // Registering again from that screen issues a fresh activation for ANA.
        activate = start(registerUser(start(again), ANA));
        // Zero validity makes the code just sent expire, so the right code gets the expired reply
        // and leads back to the sign-up form.
        InsurerServer.setCodeValidity(Duration.ZERO);
        assertEquals("Código caducado", otp(activate, InsurerServer.lastSms(ANA), DialogInterface.BUTTON_POSITIVE));
        assertEquals(ActivityRegisterUser.class.getName(), shadowOf(activate).getNextStartedActivity().getComponent().getClassName());
        // The expired activation is gone
        assertEquals("Error", otp(activate, InsurerServer.lastSms(ANA), DialogInterface.BUTTON_NEGATIVE));
        // The negative button on that generic error finishes the activation screen, and its login
        // link still starts the login screen.
        assertTrue(activate.isFinishing());
        activate.findViewById(R.id.tv_activityActivateUser_login).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(activate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unsupportedLocaleKeepsTheUrlAndPdfGoesThroughTheViewer() {
        App.getAppContext().getSharedPreferences("HpDN8otPthKNpUk5QHHE", 0).edit()
                .putString("QdTWf9lULsG869rmK7k8", "fr").putString("ClJm0XKPRuiNJa3Kc3oZ", "FR").commit();
        // With fr and FR stored, the terms URL is loaded unchanged.
        assertEquals(TERMS, url(Robolectric.buildActivity(ActivityShowTyc.class).setup().get(), R.id.wb_activityShowTyc_tyc));
        // The privacy PDF is loaded inside the Google Docs viewer URL, with the file's address as
        // its url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://www.agrupacio.example/legal/es_ES/privacidad.pdf",
                url(Robolectric.buildActivity(ActivityPrivacyPolicy.class).setup().get(), R.id.wb_activityShowPrivacyPolicy_privacyPolicy));
    }

    @Test
    public void termsShowTheErrorWhenNothingLoadsAfterTheRetries() {
        Activity terms = Robolectric.buildActivity(ActivityShowTyc.class).setup().get();
        WebView web = terms.findViewById(R.id.wb_activityShowTyc_tyc);
        // The client that the screen installed on its WebView is driven directly to produce the
        // loading events.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An image of the page that fails leaves the page
        client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? false : null),
                new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return WebViewClient.ERROR_FILE_NOT_FOUND;
                    }

                    @Override
                    public CharSequence getDescription() {
                        return "logo.png";
                    }
                });
        // The proxied request answers false only for isForMainFrame, so the error belongs to a
        // sub-resource and must not raise the dialog.
        assertNull(AppTestSupport.latestDialog());
        // Fifteen finished loads keep the screen waiting; the sixteenth shows the load error, and
        // its button finishes the screen.
        for (int i = 0; i < 15; i++) {
            client.onPageFinished(web, TERMS);
        }
        assertNull(AppTestSupport.latestDialog());
        client.onPageFinished(web, TERMS);
        assertEquals("No se han podido cargar las condiciones de uso.", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(terms.isFinishing());
    }

    /** The LOPD screen, reached from the login screen's register link, its warning accepted. */
    private static Activity lopd() throws Exception {
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.tv_activityLogin_register).performClick();
        Activity lopd = start(shadowOf(login).getNextStartedActivity());
        // Accepts the warning dialog that the LOPD screen opens with.
        press(DialogInterface.BUTTON_POSITIVE);
        return lopd;
    }

    /** Sends the sign-up form with valid values and returns what it opens. */
    private static Intent registerUser(Activity form, String phone) {
        fill(form, phone, "Nueva1234", "ana@correo.example");
        // peekNextStartedActivity lets the wait poll without consuming the intent, and
        // getNextStartedActivity then takes it.
        AppTestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        return shadowOf(form).getNextStartedActivity();
    }

    private static void fill(Activity form, String phone, String key, String email) {
        type(form, R.id.et_activityRegisterUser_phone, phone);
        type(form, R.id.et_activityRegisterUser_key, key);
        type(form, R.id.et_activityRegisterUser_email, email);
        // The register button is clicked after filling the fields, so every call sends the form.
        form.findViewById(REGISTER).performClick();
    }

    /** Sends the form and returns the title of the new dialog that answers, which stays open. */
    private static String answer(Activity form, String phone) {
        // The previous dialog is captured so the wait ends only when a different one appears; the
        // new one is left open.
        AlertDialog before = AppTestSupport.latestDialog();
        fill(form, phone, "Nueva1234", "ana@correo.example");
        AppTestSupport.waitFor(() -> AppTestSupport.latestDialog() != before);
        return title();
    }

    /** Sends the code and returns the title of the dialog that answers, closed with the button. */
    private static String otp(Activity activate, String code, int button) {
        type(activate, OTP, code);
        activate.findViewById(ACTIVATE).performClick();
        // The title is read before pressing, because pressing an AlertDialog button dismisses the
        // dialog.
        String title = title();
        press(button);
        return title;
    }

    private static String title() {
        // Waits until a dialog exists and is showing, then reads its appcompat title view.
        AppTestSupport.waitFor(() -> AppTestSupport.latestDialog() != null && AppTestSupport.latestDialog().isShowing());
        AlertDialog dialog = AppTestSupport.latestDialog();
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Presses the latest dialog's button; its listener runs from the main looper. */
    private static void press(int button) {
        AppTestSupport.latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        // Reads the message text of the newest dialog and throws NullPointerException if none was
        // shown.
        return ((TextView) AppTestSupport.latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks the view and returns the screen it opens, once the answer it waits for arrives. */
    private static Intent next(Activity screen, int viewId, boolean tickTerms) {
        // Only the LOPD screen has the terms box, so only that call passes true.
        if (tickTerms) {
            ((CheckBox) screen.findViewById(R.id.cb_activityShowLopd_tyc)).setChecked(true);
        }
        screen.findViewById(viewId).performClick();
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Waits for the policies list and ticks the policy at the position (none for -1). */
    private static void tick(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_activityPolicySelection_policies);
        // Waiting for row 0 means the policy load has returned with at least one row.
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        if (position >= 0) {
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    private static ClickableSpan span(Activity lopd, int index) {
        Spanned text = (Spanned) ((TextView) lopd.findViewById(R.id.tv_activityShowLopd_tyc)).getText();
        // The index picks among the ClickableSpans of the LOPD text; the tests use 0 for terms and
        // 1 for privacy.
        return text.getSpans(0, text.length(), ClickableSpan.class)[index];
    }

    /** The enrolled policies at the stand-in, for the session of the app. */
    private static List<Integer> enrolled() {
        List<Integer> ids = new ArrayList<>();
        // A one-element array lets the callbacks, which cannot assign local variables, mark that
        // they have finished.
        boolean[] done = {false};
        // Asks for the ENROLLED type with the session token the app holds after login or sign-up.
        UserRequestManager.getInstance(App.getAppContext()).getPolicies(new GetPoliciesParams(App.getAppContext(),
                TycRepository.getInstance().getToken(), PolicyType.ENROLLED.intValue()), new GetPoliciesCallback() {
            @Override
            public void onSuccess(PoliciesResponse policies) {
                for (Policy policy : policies.getPolicies()) {
                    ids.add(policy.getId());
                }
                done[0] = true;
            }

            @Override
            public void onError(String code, String message) {
                // Any error code other than 8029 fails the test; with 8029 the empty list is
                // returned.
                assertEquals("8029", code);
                done[0] = true;
            }
        });
        // Blocks until either callback has run.
        AppTestSupport.waitFor(() -> done[0]);
        return ids;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity screen, int id) {
        // Returns null when the field has no error.
        return ((TextInputLayout) screen.findViewById(id)).getError();
    }

    private static String url(Activity screen, int id) {
        // Returns the last URL passed to the WebView's load call as recorded by its shadow, not
        // what finished loading.
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The intent's component names the activity class, which is built and driven to the
        // resumed state, as in SettingsTest.start.
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
