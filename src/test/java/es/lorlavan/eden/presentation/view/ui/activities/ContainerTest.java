/*
 * Opens the container through AppTestSupport.login after starting the InsurerServer, then drives
 * its bottom navigation, its recreation and its exit dialog under Robolectric. Tabs and dialog
 * buttons are pressed through helpers that idle the main looper. Fragment transactions and button
 * listeners have therefore run before the test checks the fragment in R.id.content or whether the
 * activity is finishing.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import es.lorlavan.eden.agrupacio.R;
import unnamed.AppTestSupport;
import unnamed.FaqsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7 and 12: the container's tabs, leaving it, and the FAQs tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void faqsTabShowsQuestionsWithAnswers() {
        ActivityContainer container = AppTestSupport.login().get();
        tab(container, R.id.navigation_faqs);

        ViewGroup list = container.findViewById(R.id.ll_fragmentFaqs_list);
        String[] questions = container.getResources().getStringArray(R.array.faqs_questions);
        // There is one list row for each entry of the questions array, and only the first row's
        // question and answer texts are compared.
        assertEquals(questions.length, list.getChildCount());
        assertEquals(questions[0], text(list.getChildAt(0).findViewById(R.id.tv_itemFaq_question)));
        assertEquals(container.getResources().getStringArray(R.array.faqs_answers)[0],
                text(list.getChildAt(0).findViewById(R.id.tv_itemFaq_answer)));
    }

    @Test
    public void tappingTheSelectedTabAgainKeepsItsFragment() {
        ActivityContainer container = AppTestSupport.login().get();
        Fragment faqs = tab(container, R.id.navigation_faqs);
        assertTrue(faqs instanceof FaqsFragment);
        // Getting the same instance after a second click shows that reselecting a tab does not
        // replace its fragment.
        assertSame(faqs, tab(container, R.id.navigation_faqs));
    }

    @Test
    public void recreationKeepsTheSelectedTabAndItsFragment() {
        ActivityController<ActivityContainer> container = AppTestSupport.login();
        tab(container.get(), R.id.navigation_faqs);
        // recreate destroys and rebuilds the activity; idling afterwards lets the restored
        // fragment and the navigation's selection settle before they are read.
        container.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(container.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof FaqsFragment);
        assertEquals(R.id.navigation_faqs, ((BottomNavigationView) container.get().findViewById(R.id.navigation)).getSelectedItemId());
    }

    /**
     * Exit and back ask first; No stays, Yes goes back to login.
     */
    @Test
    public void exitAndBackAskBeforeReturningToLogin() {
        ActivityContainer container = AppTestSupport.login().get();
        ((Toolbar) container.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.main_menu_exit, 0);
        // The toolbar's exit item, triggered through the menu, opens the confirmation, and the
        // negative button closes it without finishing the container or starting anything.
        press(AppTestSupport.latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(container.isFinishing());
        assertNull(shadowOf(container).getNextStartedActivity());

        // Back must raise the same question, which is read from the newest dialog.
        container.onBackPressed();
        AlertDialog dialog = AppTestSupport.latestDialog();
        assertEquals("¿Desea cerrar la sesión?", text(dialog.findViewById(android.R.id.message)));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(container.isFinishing());
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());
    }

    private static Fragment tab(ActivityContainer container, int item) {
        // Clicking the item's view runs the navigation listener, and idling the main looper lets
        // the fragment transaction commit, so the returned fragment is the one now shown in
        // R.id.content.
        container.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return container.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void press(AlertDialog dialog, int button) {
        // The looper is idled after the click so that anything the button's listener posts to the
        // main looper has run.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Object view) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if it
        // is missing.
        return ((TextView) view).getText().toString();
    }
}
