/*
 * Shows the lopd legal text from a string resource with a terms checkbox, terms and privacy-policy
 * links, an accept button and a login link, and forwards each of these taps to LopdPresenter.
 * onCreate must run bindViews before bindPresenters: the views are looked up first, then the
 * presenter is built with this activity as its LopdView and calls back into the navigate and show
 * methods. Opening the screen pops a confirm dialog at once, and its negative button leaves
 * through navigateToLogin. showErrorTycNotAccepted reports an unchecked box in a dialog whose only
 * button just dismisses it.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;

import unnamed.LopdPresenter;
import unnamed.LopdView;
import unnamed.AlertDialogListener;
import unnamed.ConfirmListener;
import unnamed.DialogUtils;
import unnamed.ProgressHelper;

public class ActivityShowLopd extends ActivityBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, LopdView {

    private static final String TAG = ActivityShowLopd.class.getCanonicalName();

    /**
     * Created in bindPresenters after the views are bound. The click handlers and link spans only
     * use it on user taps, by which time it is set.
     */
    private LopdPresenter presenter;

    private Button acceptButton;
    private CheckBox tycCheckBox;
    private TextView loginView;
    private View progressBar;

    //------------------------------------------------------------------------------------------
    // Activity lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_lopd);

        bindViews();
        bindPresenters();
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the stored fields, so only the accept button and
        // the login text reach the presenter. The checkbox value is read at tap time rather than
        // tracked.
        if(v == acceptButton){
            boolean isCheckedTyc = tycCheckBox.isChecked();

            presenter.acceptLopd(isCheckedTyc);

        }else if(v == loginView){
            presenter.onLoginClicked();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //------------------------------------------------------------------------------------------
    // Utils

    public void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.pb_progress);
        // The confirm dialog is shown while the views are still being bound. Its positive button
        // does nothing, which keeps the user on this screen, while the negative one calls
        // navigateToLogin.
        DialogUtils.showConfirmDialog(this, getString(R.string.tv_activityShowLopd_warning_title), getString(R.string.tv_activityShowLopd_warning_msg),
                getString(R.string.tv_activityShowLopd_warning_positiveButton), getString(R.string.tv_activityShowLopd_warning_negativeButton), new ConfirmListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {
                        navigateToLogin();
                    }
                });

        TextView lopdTextView = findViewById(R.id.tv_activityShowLopd_lopd);
        lopdTextView.setMovementMethod(new ScrollingMovementMethod());
        lopdTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml with a mode flag exists only from API 24 (N); older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lopdTextView.setText(Html.fromHtml(getString(R.string.tv_activityShowLopd_lopd), Html.FROM_HTML_MODE_LEGACY));
        } else {
            lopdTextView.setText(Html.fromHtml(getString(R.string.tv_activityShowLopd_lopd)));
        }

        tycCheckBox = findViewById(R.id.cb_activityShowLopd_tyc);
        tycCheckBox.setOnCheckedChangeListener(this);

        TextView tycTextView = findViewById(R.id.tv_activityShowLopd_tyc);

        String tycText = getResources().getString(R.string.tv_activityRegisterUser_tyc);
        String tycTextParcial = getResources().getString(R.string.tv_activityRegisterUser_tyc_link);
        String privacyPolicyTextParcial = getResources().getString(R.string.tv_activityRegisterUser_privacyPolicy_link);

        // The terms line is built by appending the joining text and the privacy-policy link text
        // to the base terms text. The clickable ranges are then located in this combined string.
        SpannableStringBuilder ss = new SpannableStringBuilder(tycText);
        ss.append(getResources().getString(R.string.tv_activityRegisterUser_and_link));
        ss.append(getResources().getString(R.string.tv_activityRegisterUser_privacyPolicy_link));

        // Each span runs from the last occurrence of its fragment for the fragment's length. The
        // privacy fragment is always found because it was appended last. The terms fragment must
        // occur inside the base terms text.
        int tycStartIndex = ss.toString().lastIndexOf(tycTextParcial);
        int privacyPolicyStartIndex = ss.toString().lastIndexOf(privacyPolicyTextParcial);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                presenter.onTycClicked();
            }
        }, tycStartIndex, tycStartIndex + tycTextParcial.length(), 0);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                presenter.onPrivacyPolicyClicked();
            }
        }, privacyPolicyStartIndex, privacyPolicyStartIndex + privacyPolicyTextParcial.length(), 0);

        // LinkMovementMethod is what lets the ClickableSpans react to taps; without it the text
        // shows but the links do nothing.
        tycTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tycTextView.setText(ss, TextView.BufferType.SPANNABLE);

        acceptButton = findViewById(R.id.bt_activityShowLopd_accept);
        acceptButton.setOnClickListener(this);

        loginView = findViewById(R.id.tv_activityShowLopd_login);
        loginView.setOnClickListener(this);

    }

    public void bindPresenters() {
        presenter = new LopdPresenter(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, 0);
        }

        return super.onOptionsItemSelected(item);
    }

    //---------------------------------------------------------------------------------------------
    // ActivityShowLopd

    @Override
    public void showErrorTycNotAccepted() {
        Log.d(TAG, "showErrorTycNotAccepted()");

        DialogUtils.showDialog(this, getResources().getString(R.string.activityRegisterUser_dialogErrorTycNotAccepted_title), getResources().getString(R.string.activityRegisterUser_dialogErrorTycNotAccepted_message), getResources().getString(R.string.activityRegisterUser_dialogErrorTycNotAccepted_positiveButton),
                new AlertDialogListener() {
                    @Override
                    public void onClick() {
                    }
                });
    }

    /**
     * No login screen is started here. Finishing returns to whichever screen started this one.
     */
    @Override
    public void navigateToLogin() {
        Log.d(TAG, "navigateToLogin()");
        finish();
    }

    @Override
    public void navigateToRegister() {
        Log.d(TAG, "navigateToRegister()");

        // Unlike the terms and privacy screens, registration replaces this screen: it is started
        // and this activity is finished, so back does not return here.
        Intent intent = new Intent(this, ActivityRegisterUser.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void navigateToTyc() {
        Log.d(TAG, "navigateToTyc()");

        Intent intent = new Intent(this, ActivityShowTyc.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void navigateToPrivacyPolicy() {
        Log.d(TAG, "navigateToPrivacyPolicy()");

        Intent intent = new Intent(this, ActivityPrivacyPolicy.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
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
    // ActivityShowLopd
    //---------------------------------------------------------------------------------------------

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box clears any error marker on it, while unchecking leaves its state as it
        // is.
        if(buttonView == tycCheckBox) {
            if(isChecked) {
                tycCheckBox.setError(null);
            }
        }
    }
}
