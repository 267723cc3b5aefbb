/*
 * Hosts the main screen: a toolbar, a bottom navigation bar and one content area whose fragment is
 * swapped by the selected tab, with settings, a carousel for the policies tab, or FAQs. The
 * navigation listener remembers the last selected item id so that tapping the tab already shown
 * does nothing. Both the toolbar's exit item and the back button open the same confirmation
 * dialog; confirming starts the login activity and finishes this one.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import es.lorlavan.eden.agrupacio.R;

import unnamed.CarouselFragment;
import unnamed.FaqsFragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.app.FragmentManager;
import unnamed.SettingsFragment;
import unnamed.ConfirmListener;
import unnamed.DialogUtils;

public class ActivityContainer extends ActivityBase {

    private final static String logTag = ActivityContainer.class.getCanonicalName();

    /**
     * Id of the tab last selected; 0 matches no menu item. For example, on start the carousel is
     * shown while this is still 0, so a first tap on the policies tab is not treated as a reselect
     * and replaces it with a fresh CarouselFragment.
     */
    private int selectedItemId = 0;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // navigationListener is an instance field initialised at construction, so it already
        // exists when registered here even though it is declared further down.
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        fragmentManager = getSupportFragmentManager();
        // Only a new container starts on the carousel; a recreated one keeps the restored fragment,
        // which matches the restored tab.
        if (savedInstanceState == null) {
            currentFragment = CarouselFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.content, currentFragment)
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "onStop()");
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int itemId = item.getItemId();

            // Reselecting the shown tab returns false and leaves the fragment in place; any other
            // id is stored before the switch so the next tap can be compared with it.
            if(itemId == selectedItemId)
                return false;
            selectedItemId = itemId;

            // Each case uses replace, so the previous fragment in R.id.content is removed rather
            // than stacked, and nothing is added to the back stack; back is handled by
            // onBackPressed instead.
            switch (item.getItemId()) {
                case R.id.navigation_settings:
                    fragmentManager = getSupportFragmentManager();
                    currentFragment = SettingsFragment.newInstance();
                    fragmentManager.beginTransaction()
                            .replace(R.id.content, currentFragment)
                            .commit();
                    return true;
                case R.id.navigation_policies:
                    fragmentManager = getSupportFragmentManager();
                    currentFragment = CarouselFragment.newInstance();
                    fragmentManager.beginTransaction()
                            .replace(R.id.content, currentFragment)
                            .commit();
                    return true;
                case R.id.navigation_faqs:
                    fragmentManager = getSupportFragmentManager();
                    currentFragment = FaqsFragment.newInstance();
                    fragmentManager.beginTransaction()
                            .replace(R.id.content, currentFragment)
                            .commit();
                    return true;
            }

            // Ids outside the three tabs return false, which tells BottomNavigationView not to
            // show that item as selected.
            return false;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // wrap the icon drawable
        Drawable closeOption = DrawableCompat.wrap(menu.findItem(R.id.main_menu_exit).getIcon());
        // now put it back into the menu
        menu.findItem(R.id.main_menu_exit).setIcon(closeOption);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_menu_exit) {
            showCloseSessionDialog();
        }
        // Returns true for every item, so items other than exit are consumed here and never reach
        // the superclass.
        return true;
    }

    private void showCloseSessionDialog(){
        Log.d(logTag, "showInformationCloseSession()");
        DialogUtils.showConfirmDialog(this,
                getResources().getString(R.string.activityContainer_dialogCloseSession_title),
                getResources().getString(R.string.activityContainer_dialogCloseSession_message),
                getResources().getString(R.string.activityContainer_dialogCloseSession_positiveButton),
                getResources().getString(R.string.activityContainer_dialogCloseSession_negativeButton), new ConfirmListener() {
                    @Override
                    public void onPositive() {
                        // Confirming opens the login screen and finishes this container, so it is
                        // removed from the back stack; the negative button leaves the user where
                        // they were.
                        startActivity(new Intent(ActivityContainer.this,
                                ActivityLogin.class));
                        finish();
                    }
                    @Override
                    public void onNegative() {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; it goes through the same confirmation dialog as
        // the exit menu item.
        showCloseSessionDialog();
    }
}
