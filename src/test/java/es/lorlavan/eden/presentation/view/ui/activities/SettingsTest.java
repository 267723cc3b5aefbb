/*
 * Reaches the settings tab of a logged-in container and follows its rows to the management,
 * language, contact and profile screens under Robolectric. Each tap returns the intent the tapped
 * screen started, and start builds the named activity from that intent. A flow is therefore
 * chained screen by screen, without a real activity stack. The language choice is checked both in
 * the stored preferences and in the labels of the restarted container.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.application.App;
import unnamed.AppTestSupport;
import unnamed.ChangeLanguagePresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 9 to 11: the settings tab, policies management and profile, change language and contact,
 * each reached from login.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Both the tab and the management screen use this list id, so the same position taps work on
     * each.
     */
    private static final int SETTINGS = R.id.rv_fragmentSettings_settings;
    private static final int LANGUAGES = R.id.rv_activityChangeLanguage_languages;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void settingsOpenTheirScreensAndProfileShowsTheUser() throws Exception {
        Activity container = settingsTab(AppTestSupport.login().get());
        // Positions 0 to 2 of the tab open management, language and contact; the management intent
        // is kept and started only after the other two are checked.
        Intent management = tap(container, SETTINGS, 0);
        assertEquals(ActivityChangeLanguage.class.getName(), tap(container, SETTINGS, 1).getComponent().getClassName());
        assertEquals(ActivityContact.class.getName(), tap(container, SETTINGS, 2).getComponent().getClassName());

        Activity screen = start(management);
        assertTrue(screen instanceof ActivitySettingsManagement);
        assertEquals(ActivityRegisterPoliciesFromSettings.class.getName(), tap(screen, SETTINGS, 0).getComponent().getClassName());
        assertEquals(ActivityUnregisterPoliciesFromSettings.class.getName(), tap(screen, SETTINGS, 1).getComponent().getClassName());
        Activity profile = start(tap(screen, SETTINGS, 2));
        // The profile must show the phone that AppTestSupport logs in with.
        assertEquals(AppTestSupport.SEED_PHONE, text(profile, R.id.tv_activityProfile_phone));
        assertEquals("Lucía", text(profile, R.id.tv_activityProfile_alias));
    }

    @Test
    public void catalanIsStoredAndTheRestartedContainerSpeaksIt() throws Exception {
        Activity language = start(tap(settingsTab(AppTestSupport.login().get()), SETTINGS, 1));
        // Position 1 of the language list is the choice that stores "ca" and returns a restart
        // intent.
        Intent restart = tap(language, LANGUAGES, 1);

        assertEquals("ca", preferences().getString("QdTWf9lULsG869rmK7k8", null));
        // The restart clears the task, so the container is rebuilt from scratch in the new
        // language.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity container = settingsTab(start(restart));
        // Row 2 of the settings tab is contact, and its label must now be the Catalan text.
        assertEquals("Contacte", text(row(container, SETTINGS, 2)));
    }

    @Test
    public void contactTextsOpenDialerMailAndBrowser() throws Exception {
        Activity contact = start(tap(settingsTab(AppTestSupport.login().get()), SETTINGS, 2));

        Intent dial = click(contact, R.id.tv_activityContact_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:900100200", dial.getDataString());
        Intent chooser = click(contact, R.id.tv_activityContact_mail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser and is read back from its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:atencion@agrupacio.example", mail.getDataString());
        Intent web = click(contact, R.id.tv_activityContact_web);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.agrupacio.example", web.getDataString());
    }

    /**
     * The device is in Spanish: Spanish is marked, choosing it goes back storing nothing, and no
     * choice shows the error.
     */
    @Test
    @Config(qualifiers = "es-rES")
    public void currentLanguageGoesBackAndNoChoiceShowsError() throws Exception {
        Activity language = start(tap(settingsTab(AppTestSupport.login().get()), SETTINGS, 1));
        // Row 0 is Spanish and row 1 is Catalan; under the es-rES qualifier only row 0 is checked.
        assertFalse(((CheckedTextView) row(language, LANGUAGES, 1)).isChecked());
        CheckedTextView spanish = (CheckedTextView) row(language, LANGUAGES, 0);
        assertTrue(spanish.isChecked());

        // Picking the language already in use finishes the screen without writing the preference
        // key.
        spanish.performClick();
        assertTrue(language.isFinishing());
        assertFalse(preferences().contains("QdTWf9lULsG869rmK7k8"));

        // A null selection cannot come from a row, so the presenter is called directly to reach
        // the no-choice error dialog.
        new ChangeLanguagePresenter((ActivityChangeLanguage) language).selectLanguage(null);
        assertEquals("Es necesario seleccionar un idioma para continuar",
                text(AppTestSupport.latestDialog().findViewById(android.R.id.message)));
    }

    private static Activity settingsTab(Activity container) {
        ((BottomNavigationView) container.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_settings);
        // The looper is idled so the tab switch's fragment transaction has committed before any
        // rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    private static View row(Activity activity, int listId, int position) {
        // The looper is idled first so the RecyclerView has laid out;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would throw here.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent tap(Activity activity, int listId, int position) {
        row(activity, listId, position).performClick();
        // getNextStartedActivity consumes the intent and returns null if the click started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // Throws ClassNotFoundException if the intent names an unknown class; setup drives the
        // activity to the resumed state.
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int viewId) {
        return text(activity.findViewById(viewId));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static SharedPreferences preferences() {
        // This is the private preferences file that these tests read the language choice back
        // from.
        return App.getAppContext().getSharedPreferences("HpDN8otPthKNpUk5QHHE", Context.MODE_PRIVATE);
    }
}
