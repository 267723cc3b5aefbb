/*
 * Screen where the user types a one-time code to activate a key. On every resume it binds its
 * widgets and a fresh ActivateKeyPresenter, and it forwards the accept tap and the typed code to
 * that presenter. The presenter answers through the view methods below, which show a field error,
 * dialogs or the progress view, or navigate away. Editing the field clears a field error set by
 * showErrorValidateOtp, and the presenter is detached in onStop. Timeout and retry-limit dialogs
 * send the user to login, while the generic error lets them try again or close the screen.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;

import unnamed.ActivateKeyPresenter;
import unnamed.AlertDialogListener;
import unnamed.ConfirmListener;
import unnamed.DialogUtils;
import unnamed.KeyboardUtils;
import unnamed.ProgressHelper;
import android.support.design.widget.TextInputLayout;
import unnamed.ActivateKeyView;

public class ActivityActivateKey extends ActivityBase implements ActivateKeyView, TextWatcher, View.OnClickListener {
    private static final String logTag = ActivityActivateKey.class.getCanonicalName();
    
    /**
     * Progress view passed to ProgressHelper; like the other widget fields it stays null until
     * bindViews runs in onResume.
     */
    private View loadingIndicator;
    private TextInputLayout otpLayout;
    private EditText otpInput;
    private Button acceptButton;
    private TextView loginLink;

    /**
     * Replaced by a new instance on each onResume and detached in onStop, so a presenter call
     * before the first resume would find it null.
     */
    private ActivateKeyPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate()");
        // Only inflates the layout. Widget lookup and listener wiring wait until onResume, so they
        // are redone each time the screen returns to the front.
        setContentView(R.layout.activity_activate_key);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume()");
        bindViews();
        bindPresenters();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "onStop()");
        // Runs after ActivityBase.onStop has moved the session expiry forward. The next onResume
        // builds a new presenter rather than reattaching this one.
        presenter.detachView(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key only logs here. The user leaves through the
        // login link or the dialogs.
        Log.d(logTag, "onBackPressed()");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // clear the OTP error as soon as the field is edited
      if (otpLayout.getError() != null && otpInput.getText().hashCode() == s.hashCode() && count!=after) {
          otpLayout.setError(null);
          otpLayout.setErrorEnabled(false);
      }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by identity against the widgets stored in bindViews. The field
        // text goes to the presenter unchecked, even when it is empty.
        if (v == acceptButton) {
            String otp = otpInput.getText().toString();
            presenter.activateKey(otp);
        } else if (v == loginLink) {
            presenter.backToLogin();
        }
    }

    @Override
    public void showErrorValidateOtp() {
        Log.d(logTag, "showErrorValidateOtp()");
        // Sets only the inline message under the field; beforeTextChanged removes it on the next
        // edit that changes the length.
        otpLayout.setError(getResources().getString(R.string.et_activityActivateKey_error));
    }

    @Override
    public void hideKeyboard() {
        Log.d(logTag, "hideKeyboard()");
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void navigateToCarousel() {
        Log.d(logTag, "navigateToCarrousel()");
        Intent intent = new Intent(ActivityActivateKey.this, ActivityContainer.class);
        // NEW_TASK together with CLEAR_TASK starts the container as the only activity in a fresh
        // task, so back cannot return here. The zero transition removes the animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void navigateToLogin() {
        Log.d(logTag, "navigateToLogin()");
        Intent intent = new Intent(ActivityActivateKey.this, ActivityLogin.class);
        // Same flags as navigateToCarousel: login replaces the whole task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void showErrorOtpWrong() {
        Log.d(logTag, "showErrorOtpWrong()");
        DialogUtils.showDialog(
                ActivityActivateKey.this,
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpWrong_title),
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpWrong_message),
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpWrong_positiveButton),
                new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        // OK on the wrong-code dialog empties the field for a new attempt.
                        // Clearing "1234" is a length change (count 4, after 0), so it also
                        // removes any field error.
                        otpInput.setText("");
                    }
                }
        );
    }

    @Override
    public void showErrorOtpTimedOut() {
        Log.d(logTag, "showErrorOtpTimedOut()");
        DialogUtils.showDialog(
                ActivityActivateKey.this,
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpTimedOut_title),
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpTimedOut_message),
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpTimedOut_positiveButton),
                new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        // A timeout leads to login, which drops the task like every
                        // navigateToLogin call.
                        navigateToLogin();
                    }
                }
        );
    }

    @Override
    public void showErrorOtpMaxiumNumberOfRetries() {
        Log.d(logTag, "showErrorOtpMaxiumNumberOfRetries()");
        DialogUtils.showDialog(
                ActivityActivateKey.this,
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpMaxiumNumberOfRetries_title),
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpMaxiumNumberOfRetries_message),
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpMaxiumNumberOfRetries_positiveButton),
                new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        navigateToLogin();
                    }
                }
        );
    }

    @Override
    public void showErrorOtpGeneric() {
        Log.d(logTag, "showErrorOtpGeneric()");
        DialogUtils.showConfirmDialog(
                ActivityActivateKey.this,
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpGeneric_title),
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpGeneric_message),
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpGeneric_positiveButton),
                getResources().getString(R.string.activityActivateKey_dialogErrorOtpGeneric_negativeButton),
                new ConfirmListener() {
                    @Override
                    public void onPositive() {
                        // The positive button retries with an empty field.
                        otpInput.setText("");
                    }

                    @Override
                    public void onNegative() {
                        // The negative button finishes this activity, returning to whatever was
                        // below it in the task, if anything.
                        finish();
                    }
                }
        );
    }

    @Override
    public void showLoadingIndicator() {
        Log.d(logTag, "showLoadingIndicator()");
        ProgressHelper.show(loadingIndicator);
    }

    @Override
    public void hideLoadingIndicator() {
        Log.d(logTag, "hideLoadingIndicator()");
        ProgressHelper.hide(loadingIndicator);
    }

    private void bindViews() {
        Log.d(logTag, "bindingViews()");
        // Runs on every resume, so each return looks the widgets up again and registers this
        // activity as text watcher and click listener again.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        otpLayout = (TextInputLayout) findViewById(R.id.til_activityActivateKey_otp);
        otpInput = (EditText) findViewById(R.id.et_activityActivateKey_otp);
        otpInput.addTextChangedListener(this);
        acceptButton = (Button) findViewById(R.id.bt_activityActivateKey_accept);
        acceptButton.setOnClickListener(this);
        loginLink = (TextView) findViewById(R.id.tv_activityActivateKey_login);
        loginLink.setOnClickListener(this);
        loadingIndicator = findViewById(R.id.pb_progress);
    }

    private void bindPresenters() {
        Log.d(logTag, "bindingPresenters()");
        // Built from this view on each resume; the presenter detached in onStop is dropped.
        presenter = new ActivateKeyPresenter(this);
    }
}
