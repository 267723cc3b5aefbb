/*
 * Base for the app's screens that applies the stored language to each activity's context and
 * enforces a ten-minute session window kept in TycRepository. The expiry is set on a fresh
 * onCreate and on every onStop. onStart checks the expiry and TycRepository's cache flag together.
 * If either fails, the splash screen stays where it is, the screens listed by
 * isSessionFreeActivity restart the splash in a new task, and any other screen gets an empty
 * layout plus a snackbar whose button leads to the splash.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.application.App;

import unnamed.AlertDialogListener;
import android.support.v7.app.AppCompatActivity;
import unnamed.ContextLocaleHelper;
import unnamed.DialogUtils;
import unnamed.TycRepository;

public class ActivityBase extends AppCompatActivity {

    private static final String logTag = ActivityBase.class.getCanonicalName();
    private boolean inBackground = true;


    @Override
    protected void attachBaseContext(Context newBase) {
        // apply the stored language, falling back to the system one
        Configuration systemConfig = Resources.getSystem().getConfiguration();
        // Reads the same preference file and language key that
        // ActivityChangeLanguage.changeLanguage writes, so a chosen language applies as each
        // activity is created. With no stored value, the system language is used.
        SharedPreferences preferences = App.getAppContext().getSharedPreferences("HpDN8otPthKNpUk5QHHE", Context.MODE_PRIVATE);
        String lang = preferences.getString("QdTWf9lULsG869rmK7k8", systemConfig.locale.getLanguage());
        super.attachBaseContext(ContextLocaleHelper.wrap(newBase, lang));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a new screen keeps the session valid for ten more minutes; a recreated one is checked
        // in onStart against the window its last stop set
        if (savedInstanceState == null) {
            TycRepository.getInstance().setSessionExpiry(System.currentTimeMillis() + 600000L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(logTag, "OnStart(): isValidCache: "+ TycRepository.isCacheValid()+ " isValidSession: "+isSessionValid());
        // Both checks must pass. For example, a screen stopped at time t sets the expiry to t +
        // 600000 ms, so starting again at t + 11 minutes fails isSessionValid and takes the
        // branches below.
        if (TycRepository.isCacheValid() && isSessionValid()){
            // todo OK
            Log.d(logTag, "OnStart(): OK");
        }
        else{
            setInBackground(false);
            if (this instanceof ActivitySplash) {
                // en splash entra
                Log.d(logTag, "OnStart(): Ha caducado la sesión: -> nothing, I'm in splash");
            }
            else if (isSessionFreeActivity()){
                // vuelve a splash
                Log.d(logTag, "OnStart(): Ha caducado la sesión: -> go to splash, I'm activity without session");
                Intent intent = new Intent(this, ActivitySplash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
            else{
                Log.d(logTag, "OnStart(): Ha caducado la sesión: -> show snackBar, I'm activity with session");
                // no es splash, vuelve a splash
                ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                contentView.addView(getLayoutInflater().inflate(R.layout.activity_content_empty,null));
                DialogUtils.showSnackbar(contentView, "Su sesión ha caducado. Vuelva a iniciar sesión para continuar", "OK", new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        // The snackbar's OK, not a timer, decides when to leave: it restarts the
                        // splash as a new task and finishes this screen.
                        Intent intent = new Intent(ActivityBase.this, ActivitySplash.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    public boolean isSessionValid() {
        long now = System.currentTimeMillis();
        // The comparison is strictly less than, so at exactly the stored expiry the session
        // already counts as lapsed.
        return (now < TycRepository.getInstance().getSessionExpiry());
    }

    @Override
    public void onStop() {
        Log.d(logTag, "OnStop()");
        super.onStop();
        // Each stop restarts the window from now, so the timeout measures time since a screen last
        // stopped, not since login.
        TycRepository.getInstance().setSessionExpiry(System.currentTimeMillis() + 600000L);
        setInBackground(true);
    }

    public boolean isSessionFreeActivity() {
        // Ten screens may run without a session. Any other subclass, ActivityChangeLanguage among
        // them, gets the snackbar when the session expires.
        return this instanceof ActivityLogin || this instanceof ActivitySplash || this instanceof ActivityShowTyc || this instanceof ActivityPrivacyPolicy
                || this instanceof ActivityShowLopd ||
                this instanceof ActivityRegisterUser || this instanceof ActivityActivateUser || this instanceof ActivityRegisterPolicies ||
                this instanceof ActivityRecoverKey || this instanceof ActivityActivateKey;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

}
