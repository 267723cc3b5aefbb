/*
 * Screen where a newly registered user confirms the account with a one-time code. It follows the
 * same pattern as ActivityActivateKey: widgets and a new ActivateUserPresenter are bound on each
 * resume, accept sends the typed code to activateUser, and the presenter answers through the view
 * methods. It differs in three ways. onStop tells the presenter to stop before detaching it, and
 * success opens ActivityRegisterPolicies in a fresh task. Timeout or the retry limit sends the
 * user back to ActivityRegisterUser, stacked above this screen, instead of to login.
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

import unnamed.ActivateUserPresenter;
import unnamed.AlertDialogListener;
import unnamed.ConfirmListener;
import unnamed.DialogUtils;
import unnamed.KeyboardUtils;
import unnamed.ProgressHelper;
import android.support.design.widget.TextInputLayout;
import unnamed.ActivateUserView;

public class ActivityActivateUser extends ActivityBase implements ActivateUserView, TextWatcher, View.OnClickListener {
    private static final String logTag = ActivityActivateUser.class.getCanonicalName();
    
    private View loadingIndicator;
    private TextInputLayout otpLayout;
    private EditText otpInput;
    private Button acceptButton;
    private TextView loginLink;

    /**
     * Created anew in each onResume. onStop calls both onStop and detachView on it, so it must
     * exist by the first stop.
     */
    private ActivateUserPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate()");
        // Only the layout is set here; bindViews looks the widgets up on every resume.
        setContentView(R.layout.activity_activate_user);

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
        // The presenter's own onStop runs before it is detached, and both run after
        // ActivityBase.onStop has pushed the session expiry ahead.
        presenter.onStop();
        presenter.detachView(this);
    }

    @Override
    public void onBackPressed() {
        // Without a call to super the back key is swallowed. The login link and the dialogs are
        // the ways out.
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
        if (v == acceptButton) {
            String otp = otpInput.getText().toString();
            // The text goes to activateUser exactly as typed, empty included; no check is made
            // here.
            presenter.activateUser(otp);
        } else if (v == loginLink) {
            presenter.backToLogin();
        }
    }

    @Override
    public void showErrorValidateOtp() {
        Log.d(logTag, "showErrorValidateOtp()");
        // Inline message only; it stays until an edit changes the field's length.
        otpLayout.setError(getResources().getString(R.string.et_activityActivateUser_error));
    }

    @Override
    public void hideKeyboard() {
        Log.d(logTag, "hideKeyboard()");
        KeyboardUtils.hideKeyboard(this);
    }

    public void navigateToRegisterUser() {
        Log.d(logTag, "navigateToRegisterUser()");
        Intent intent = new Intent(ActivityActivateUser.this, ActivityRegisterUser.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void navigateToCarousel() {
        Log.d(logTag, "navigateToCarrousel()");
        // Success goes to ActivityRegisterPolicies as the only activity of a new task, with no
        // animation.
        Intent intent = new Intent(ActivityActivateUser.this, ActivityRegisterPolicies.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void navigateToLogin() {
        Log.d(logTag, "navigateToLogin()");
        Intent intent = new Intent(ActivityActivateUser.this, ActivityLogin.class);
        // Login clears the task, so nothing from the activation flow remains behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void showErrorOtpWrong() {
        Log.d(logTag, "showErrorOtpWrong()");
        DialogUtils.showDialog(
                ActivityActivateUser.this,
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpWrong_title),
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpWrong_message),
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpWrong_positiveButton),
                new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        // Emptying the field is a length-changing edit, so any inline error also
                        // goes away.
                        otpInput.setText("");
                    }
                }
        );
    }

    @Override
    public void showErrorOtpTimedOut() {
        Log.d(logTag, "showErrorOtpTimedOut()");
        DialogUtils.showDialog(
                ActivityActivateUser.this,
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpTimedOut_title),
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpTimedOut_message),
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpTimedOut_positiveButton),
                new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        // A timeout sends the user to registration rather than login, stacking
                        // ActivityRegisterUser over this still-running screen.
                        navigateToRegisterUser();
                    }
                }
        );
    }

    @Override
    public void showErrorOtpMaxiumNumberOfRetries() {
        Log.d(logTag, "showErrorOtpMaxiumNumberOfRetries()");
        DialogUtils.showDialog(
                ActivityActivateUser.this,
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpMaxiumNumberOfRetries_title),
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpMaxiumNumberOfRetries_message),
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpMaxiumNumberOfRetries_positiveButton),
                new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        // The retry limit takes the same route as a timeout.
                        navigateToRegisterUser();
                    }
                }
        );
    }

    @Override
    public void showErrorOtpGeneric() {
        Log.d(logTag, "showErrorOtpGeneric()");
        DialogUtils.showConfirmDialog(
                ActivityActivateUser.this,
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpGeneric_title),
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpGeneric_message),
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpGeneric_positiveButton),
                getResources().getString(R.string.activityActivateUser_dialogErrorOtpGeneric_negativeButton),
                new ConfirmListener() {
                    @Override
                    public void onPositive() {
                        // The positive choice empties the field for another try.
                        otpInput.setText("");
                    }

                    @Override
                    public void onNegative() {
                        // The negative choice finishes this screen and returns to the previous
                        // activity in the task, if one exists.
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
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        otpLayout = (TextInputLayout) findViewById(R.id.til_activityActivateUser_otp);
        otpInput = (EditText) findViewById(R.id.et_activityActivateUser_otp);
        // Registered on every resume, like the click listeners below.
        otpInput.addTextChangedListener(this);
        acceptButton = (Button) findViewById(R.id.bt_activityActivateUser_accept);
        acceptButton.setOnClickListener(this);
        loginLink = (TextView) findViewById(R.id.tv_activityActivateUser_login);
        loginLink.setOnClickListener(this);
        loadingIndicator = findViewById(R.id.pb_progress);
    }

    private void bindPresenters() {
        Log.d(logTag, "bindingPresenters()");
        // A new presenter is built on each resume; the previous one was detached in onStop.
        presenter = new ActivateUserPresenter(this);
    }
}
