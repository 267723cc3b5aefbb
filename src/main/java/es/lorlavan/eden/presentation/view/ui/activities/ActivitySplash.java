/*
 * Splash screen that hands startup to PreferencesPresenter and acts on its answers: go to login,
 * ask for an app update, or offer a retry after a failure. A presenter is built in onCreate and
 * again in every onResume before loadSplashScreen is called, and onStop detaches this view from
 * it. Each return to the foreground therefore starts the check anew with a new presenter. The
 * progress view is looked up once in bindViews and is shown or hidden when the presenter asks.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import es.lorlavan.eden.agrupacio.R;

import unnamed.PreferencesPresenter;
import unnamed.PreferencesView;
import unnamed.AlertDialogListener;
import unnamed.ConfirmListener;
import unnamed.DialogUtils;
import unnamed.ProgressHelper;

public class ActivitySplash extends ActivityBase implements PreferencesView {

    private static final String TAG = ActivitySplash.class.getCanonicalName();
    private PreferencesPresenter presenter;

    //---------------------------------------------------------------------------------------------
    // Variables

    private View progressBar;

    //---------------------------------------------------------------------------------------------
    // Activity lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        bindViews();
        bindPresenters();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        // bindPresenters runs again here, so the presenter detached in onStop is replaced rather
        // than reattached. On the first resume this also replaces the one built in onCreate.
        bindPresenters();
        presenter.loadSplashScreen();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();

        // The view is detached on stop. onResume builds a new presenter rather than reattaching
        // this one.
        presenter.detachView(this);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    //---------------------------------------------------------------------------------------------
    // Utils

    private void bindViews() {
        Log.d(TAG, "bindViews()");

        progressBar = findViewById(R.id.pb_activitySplash_progressBar);
    }

    //---------------------------------------------------------------------------------------------
    // Presenter init

    private void bindPresenters() {
        Log.d(TAG, "bindPresenters()");

        presenter = new PreferencesPresenter(this);
    }

    //---------------------------------------------------------------------------------------------
    // ActivitySplash
    public void navigateToUpdateApp() {
        Log.d(TAG, "navigateToUpdateApp()");
        // The market: URI targets the Play Store app. If no app handles it,
        // ActivityNotFoundException falls back to the store web page. finally finishes the splash
        // even if both launches fail.
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } finally {
            finish();
        }
    }

    @Override
    public void navigateToLogin() {
        Log.d(TAG, "navigateToLogin()");
        Intent intentToLogin = new Intent(this, ActivityLogin.class);
        // NEW_TASK combined with CLEAR_TASK makes login the root of a fresh task and removes the
        // splash and anything beneath it, so back from login leaves the app. NO_ANIMATION skips
        // the transition.
        intentToLogin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intentToLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentToLogin);
        finish();
    }

    @Override
    public void showMessageUpdateApp() {
        Log.d(TAG, "showMessageUpdateApp()");

        // The update dialog has a single button, which opens the store listing and finishes the
        // splash.
        DialogUtils.showDialog(this, getResources().getString(R.string.activitySplash_dialogErrorUpdateApp_title), getResources().getString(R.string.activitySplash_dialogErrorUpdateApp_message), getResources().getString(R.string.activitySplash_dialogErrorUpdateApp_positiveButton),
                new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        navigateToUpdateApp();
                    }
                });
    }

    @Override
    public void showErrorGetPreferencesGeneric() {
        Log.d(TAG, "showErrorGetPreferencesGeneric()");

        // Retry calls loadSplashScreen again on the current presenter; cancel closes the splash.
        DialogUtils.showConfirmDialog(this, getResources().getString(R.string.activitySplash_dialogErrorGetPreferencesGeneric_title), getResources().getString(R.string.activitySplash_dialogErrorGetPreferencesGeneric_message), getResources().getString(R.string.activitySplash_dialogErrorGetPreferencesGeneric_positiveButton), getResources().getString(R.string.activitySplash_dialogErrorGetPreferencesGeneric_negativeButton),
                new ConfirmListener() {
                    @Override
                    public void onPositive() {
                        presenter.loadSplashScreen();
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                });
    }

    @Override
    public void showLoadingIndicator() {
        Log.d(TAG, "showLoadingIndicator()");
        ProgressHelper.show(progressBar);
    }

    @Override
    public void hideLoadingIndicator() {
        Log.d(TAG, "hideLoadingIndicator()");
        ProgressHelper.hide(progressBar);
    }
}
