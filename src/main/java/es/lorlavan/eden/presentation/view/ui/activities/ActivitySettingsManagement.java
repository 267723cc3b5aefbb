/*
 * Shows a list of three settings entries and opens the matching screen when one is tapped.
 * onCreate sets up the toolbar with a back arrow, builds the TitledItem list in a fixed order and
 * hands it to SettingsAdapter together with this activity. The adapter reports taps through
 * onSettingSelected, which maps positions 0, 1 and 2 to the register-policies, unregister-policies
 * and profile screens. The toolbar's home arrow closes the screen without an animation.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import es.lorlavan.eden.agrupacio.R;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.app.ActionBar;
import unnamed.SettingsAdapter;
import unnamed.SettingsManagementView;
import unnamed.TitledItem;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.graphics.drawable.VectorDrawableCompat;

public class ActivitySettingsManagement extends ActivityBase implements SettingsManagementView {

    private static final String TAG = ActivitySettingsManagement.class.getCanonicalName();

    //---------------------------------------------------------------------------------------------
    // Activity lifecycle
    //---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_management);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        // The back arrow is only configured when an action bar exists. The vector icon is wrapped
        // with DrawableCompat before it is used as the up indicator.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            VectorDrawableCompat backIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_backward, null);
            if (backIcon != null) {
                Drawable wrappedDrawable = DrawableCompat.wrap(backIcon);
                actionBar.setHomeAsUpIndicator(wrappedDrawable);
            }
        }

        RecyclerView recyclerView = findViewById(R.id.rv_fragmentSettings_settings);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        List<TitledItem> settings = new ArrayList<>();

        // The order of these three adds fixes the positions that onSettingSelected switches on:
        // register policies is 0, unregister policies is 1 and profile is 2. Reordering the list
        // here must be matched there. Each item is created with -1 as its first argument.
        settings.add(new TitledItem(-1, getResources().getString(R.string.activitySettingsManagent_registerPolicies)));
        settings.add(new TitledItem(-1, getResources().getString(R.string.activitySettingsManagent_unregisterPolicies)));
        settings.add(new TitledItem(-1, getResources().getString(R.string.activitySettingsManagent_profile)));

        SettingsAdapter adapter = new SettingsAdapter(settings, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, "onStop()");
    }

    @Override
    public void onSettingSelected(int position) {
        Log.d(TAG, "settingsSelected: " + position);
        // A position outside 0 to 2 matches no case and does nothing. Each branch starts its
        // screen on top of this one without finishing it, so back returns here.
        // overridePendingTransition(0, 0) turns off the transition animation.
        switch (position) {
            case 0:
                Intent intentRegisterPoliciesFromSettings = new Intent(this, ActivityRegisterPoliciesFromSettings.class);
                startActivity(intentRegisterPoliciesFromSettings);
                overridePendingTransition(0, 0);
                break;

            case 1:
                Intent intentUnregisterPoliciesFromSettings = new Intent(this, ActivityUnregisterPoliciesFromSettings.class);
                startActivity(intentUnregisterPoliciesFromSettings);
                overridePendingTransition(0, 0);
                break;

            case 2:
                Intent intentGetBackProfile = new Intent(this, ActivityProfile.class);
                startActivity(intentGetBackProfile);
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow closes the screen. The item is still passed on to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, 0);
        }
        return super.onOptionsItemSelected(item);
    }
}
