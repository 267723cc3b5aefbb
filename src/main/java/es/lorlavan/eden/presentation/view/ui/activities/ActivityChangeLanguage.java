/*
 * Settings screen that lists selectable languages. On each resume it rebinds the toolbar and list,
 * builds a new ChangeLanguagePresenter, and passes it the stored language, country and display
 * name, falling back to the system locale. The presenter answers through showLanguages, whose
 * adapter sends taps back to selectLanguage, and through changeLanguage or
 * showErrorNotLanguageSelected. changeLanguage saves the choice and restarts the app at
 * ActivityContainer in a new task, where ActivityBase applies the saved language to every activity
 * created afterwards.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.application.App;

import java.util.ArrayList;

import android.support.v7.app.ActionBar;
import unnamed.AlertDialogListener;
import unnamed.ChangeLanguagePresenter;
import unnamed.ChangeLanguageView;
import unnamed.DialogUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import unnamed.LanguageAdapter;
import unnamed.LanguageClickListener;
import unnamed.LocaleEntry;
import android.support.graphics.drawable.VectorDrawableCompat;

public class ActivityChangeLanguage extends ActivityBase implements ChangeLanguageView {
    private static final String logTag = ActivityChangeLanguage.class.getCanonicalName();

    private ChangeLanguagePresenter presenter;

    private RecyclerView languageList;

    /**
     * Set in onResume and reused by changeLanguage for writing, so changeLanguage depends on a
     * resume having happened first.
     */
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume()");
        bindViews();
        bindPresenters();

        Configuration systemConfig = Resources.getSystem().getConfiguration();
        preferences = App.getAppContext().getSharedPreferences("HpDN8otPthKNpUk5QHHE", Context.MODE_PRIVATE);
        // Same file and language key that ActivityBase reads. ActivityBase uses only the language,
        // while country and display name go to the presenter alone.
        String language = preferences.getString("QdTWf9lULsG869rmK7k8", systemConfig.locale.getLanguage());
        String country = preferences.getString("ClJm0XKPRuiNJa3Kc3oZ", systemConfig.locale.getCountry());
        // The fallback display name is in the device's language, for example "English (United
        // Kingdom)" on a UK English device.
        String languageName = preferences.getString("F3gMhx1ABqAXL8GmMKM2", systemConfig.locale.getDisplayName());

        presenter.showCurrentLanguage(languageName, language, country);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "onStop()");
        // Detached after ActivityBase.onStop. onResume creates a new presenter, so this one is
        // never reused.
        presenter.detachView(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow closes the screen without animation. The call still falls through to
        // super, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, 0);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoadingIndicator() {
        Log.d(logTag, "showLoadingIndicator()");
    }

    @Override
    public void hideLoadingIndicator() {
        Log.d(logTag, "hideLoadingIndicator()");
    }

    @Override
    public void showLanguages(ArrayList<LocaleEntry> languages, LocaleEntry currentLanguage) {
        Log.d(logTag, "showLanguages()");

        // A fresh adapter is built on each call and receives currentLanguage. Taps are routed to
        // presenter.selectLanguage rather than handled here.
        LanguageAdapter languageAdapter = new LanguageAdapter(languages, currentLanguage, new LanguageClickListener() {
            @Override
            public void onLanguageSelected(LocaleEntry locale) {
                presenter.selectLanguage(locale);
            }
        });

        languageList.setAdapter(languageAdapter);
    }

    @Override
    public void changeLanguage(LocaleEntry locale) {
        Log.d(logTag, "changeLanguage()");
        SharedPreferences.Editor editor = preferences.edit();
        // Each putString is applied separately, but the editor keeps the earlier puts, so after
        // the third apply all three values are stored. apply updates memory at once and writes to
        // disk in the background.
        editor.putString("QdTWf9lULsG869rmK7k8", locale.getLanguage()).apply();
        editor.putString("ClJm0XKPRuiNJa3Kc3oZ", locale.getCountry()).apply();
        editor.putString("F3gMhx1ABqAXL8GmMKM2", locale.getDisplayName()).apply();
        // Clearing the task rebuilds the screens from ActivityContainer, and each new activity's
        // attachBaseContext picks up the language just written. The task clear also removes this
        // activity.
        Intent intent = new Intent(this, ActivityContainer.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void navigateToSettings() {
        Log.d(logTag, "navigateToSettings()");
        finish();
    }


    @Override
    public void showErrorNotLanguageSelected() {
        Log.d(logTag, "showErrorNotLanguageSelected()");
        // Informational only: the OK handler does nothing, so the user stays on the list.
        DialogUtils.showDialog(ActivityChangeLanguage.this, "Información", "Es necesario seleccionar un idioma para continuar", "ok", new AlertDialogListener() {
            @Override
            public void onClick() {

            }
        });
    }

    private void bindViews() {
        Log.d(logTag, "bindViews()");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // create returns null when the drawable cannot be loaded, and then the default up
            // arrow stays. Wrapping lets the icon be tinted.
            VectorDrawableCompat dw = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_backward, null);
            if (dw != null) {
                actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(dw));
            }
        }

        // A LinearLayoutManager built this way lists the languages vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        languageList = (RecyclerView) findViewById(R.id.rv_activityChangeLanguage_languages);
        languageList.setLayoutManager(linearLayoutManager);
    }

    private void bindPresenters() {
        Log.d(logTag, "bindPresenters()");
        // A new presenter is created on each resume and detached again in onStop.
        presenter = new ChangeLanguagePresenter(this);
    }
}
