package es.lorlavan.eden.presentation.view.ui.activities;

import android.util.Log;

/**
 * Register policies reached from the app (settings or the empty carousel): after enrolling, back
 * to where it was opened.
 */
public class ActivityRegisterPoliciesFromSettings extends ActivityRegisterPolicies {

    private static final String TAG = ActivityRegisterPoliciesFromSettings.class.getCanonicalName();

    @Override
    public void onPoliciesRegistered() {
        Log.d(TAG, "onPoliciesRegistered()");
        finish();
    }

    /**
     * A logged-in screen, though its parent is a sign-up one.
     */
    @Override
    public boolean isSessionFreeActivity() {
        return false;
    }
}
