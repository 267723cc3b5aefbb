/*
 * Displays the user's phone number and alias, read from TycRepository, under a toolbar with a back
 * arrow. onCreate only sets the layout, while onResume binds the toolbar and text views and then
 * fills them, so the values are refreshed each time the screen returns to the foreground. The
 * toolbar home button closes the screen with no exit animation.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;

import android.support.v7.app.ActionBar;
import android.support.v4.graphics.drawable.DrawableCompat;
import unnamed.TycRepository;
import android.support.graphics.drawable.VectorDrawableCompat;

public class ActivityProfile extends ActivityBase {

    private static final String LOG_TAG = ActivityProfile.class.getCanonicalName();

    /**
     * Assigned by bindViews and null until the first onResume, so showProfile must not run before
     * then.
     */
    private TextView phoneText;
    private TextView aliasText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d(LOG_TAG, "onCreate()");

        setContentView(R.layout.activity_profile);
    }

    @Override
    public void onResume() {

        super.onResume();

        Log.d(LOG_TAG, "onResume()");

        // Views are bound before showProfile writes to them. Both values are re-read every time
        // the screen comes back to the foreground.
        bindViews();

        showProfile(TycRepository.getInstance().getPhone(),TycRepository.getInstance().getAlias());
    }

    @Override
    public void onStop() {

        super.onStop();

        Log.d(LOG_TAG, "onStop()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                // Zero resource ids turn off the exit transition for this finish.
                overridePendingTransition(0, 0);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the values exactly as given; a null phone or alias leaves that field empty.
     */
    public void showProfile(String phone, String alias) {

        Log.d(LOG_TAG, "showProfile()");

        phoneText.setText(phone);
        aliasText.setText(alias);
    }

    /**
     * Runs on every onResume, so the action bar setup and view lookups are repeated each time.
     */
    private void bindViews() {

        Log.d(LOG_TAG, "bindingViews()");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_backward, null);

            if (vector != null) {
                actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(vector));
            }
        }

        phoneText = (TextView) findViewById(R.id.tv_activityProfile_phone);
        aliasText = (TextView) findViewById(R.id.tv_activityProfile_alias);
    }
}
