/*
 * Collects a phone number and a key, passes both to RecoverKeyPresenter, and implements
 * RecoverKeyView so the presenter can drive the screen through field errors, dialogs, the loading
 * indicator, the keyboard and navigation. Views and a fresh presenter are bound in onResume, and
 * the presenter is detached in onStop. Tapping accept sends the raw text of both fields to
 * presenter.recoverKey. The confirmation dialog's positive button calls presenter.sendRecoverKey
 * with the same values. The activity is the text watcher for both fields and clears a field's
 * error as soon as the user edits it.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.utils.android.view.CustomEditText;

import unnamed.DialogUtils;
import unnamed.KeyboardUtils;
import unnamed.AlertDialogListener;
import unnamed.ConfirmListener;
import unnamed.ProgressHelper;
import unnamed.RecoverKeyPresenter;
import unnamed.RecoverKeyView;
import android.support.design.widget.TextInputLayout;

public class ActivityRecoverKey extends ActivityBase implements TextWatcher, View.OnClickListener, RecoverKeyView {

    private static final String LOG_TAG = ActivityRecoverKey.class.getCanonicalName();

    private View progressBar;
    private Button acceptButton;
    private TextView loginLink;
    private CustomEditText phoneEdit;
    private CustomEditText keyEdit;
    private TextInputLayout phoneLayout;
    private TextInputLayout keyLayout;

    /**
     * A new instance is created on every onResume, and the previous one was detached in onStop.
     */
    private RecoverKeyPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d(LOG_TAG, "onCreate()");

        setContentView(R.layout.activity_recover_key);
    }

    @Override
    public void onResume() {

        super.onResume();

        Log.d(LOG_TAG, "onResume()");

        bindViews();
        bindPresenters();
    }

    @Override
    public void onStop() {

        super.onStop();

        Log.d(LOG_TAG, "onStop()");

        // Hands this view to the presenter to detach; the next onResume builds a new presenter.
        presenter.detachView(this);
    }

    //region Methods Implementation of Contract

    @Override
    public void showMessageErrorRecoverKeyGeneric() {

        Log.d(LOG_TAG, "showMessageErrorRecoverKeyGeneric()");

        // Single-button dialog whose listener does nothing, so the user stays on the form and can
        // try again.
        DialogUtils.showDialog(this, getResources().getString(R.string.activityRecoverKey_dialogErrorRecoverKeyGeneric_title), getResources().getString(R.string.activityRecoverKey_dialogErrorRecoverKeyGeneric_message),
                getResources().getString(R.string.activityRecoverKey_dialogErrorRecoverKeyGeneric_positiveButton), new AlertDialogListener() {

                    @Override
                    public void onClick() {
                    }
                });
    }

    @Override
    public void showErrorValidatePhone() {

        Log.d(LOG_TAG, "showErrorValidatePhone()");

        // The message appears under the phone field, and beforeTextChanged clears it on the next
        // edit that changes the length.
        phoneLayout.setError(getResources().getString(R.string.et_activityRecoverKey_phone_error));
    }

    @Override
    public void showErrorValidateKey() {

        Log.d(LOG_TAG, "showErrorValidateKey()");

        keyLayout.setError(getResources().getString(R.string.et_activityRecoverKey_key_error));
    }

    @Override
    public void hideKeyboard() {

        Log.d(LOG_TAG, "hideKeyboard()");

        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void navigateToActivate() {

        Log.d(LOG_TAG, "navigateToActivate()");

        // This screen finishes after starting ActivityActivateKey, so Back from there does not
        // return to this form. The zero transitions suppress the animation.
        startActivity(new Intent(this, ActivityActivateKey.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void navigateToLogin() {

        Log.d(LOG_TAG, "navigateToLogin()");

        // Only finishes this screen, returning to whichever screen is beneath it in the back
        // stack.
        finish();
    }

    @Override
    public void showMessageConfirmation(final String phone, final String key) {

        Log.d(LOG_TAG, "showMessageConfirmation()");

        // The message is built as message1 + phone + message2. The key is not shown and is only
        // captured for the positive callback.
        DialogUtils.showConfirmDialog(this, getResources().getString(R.string.activityRecoverKey_dialogConfirmation_title), getResources().getString(R.string.activityRecoverKey_dialogConfirmation_message1) + phone +
                getResources().getString(R.string.activityRecoverKey_dialogConfirmation_message2), getResources().getString(R.string.activityRecoverKey_dialogConfirmation_positiveButton), getResources().getString(R.string.activityRecoverKey_dialogConfirmation_negativeButton), new ConfirmListener() {
            @Override
            public void onPositive() {
                presenter.sendRecoverKey(phone, key);
            }

            // Declining leaves the form and its values as they are.
            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    public void showLoadingIndicator() {

        Log.d(LOG_TAG, "showLoadingIndicator()");

        ProgressHelper.show(progressBar);
    }

    @Override
    public void hideLoadingIndicator() {

        Log.d(LOG_TAG, "hideLoadingIndicator()");

        ProgressHelper.hide(progressBar);
    }

    //endregion

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        // The field being edited is the one whose text is s. count != after skips replacements
        // that keep the same length. Only one field is cleared per call, and the phone field is
        // checked first.
        if ((phoneLayout.getError() != null) && (phoneEdit.getText() == s) && (count != after)) {

            phoneLayout.setError(null);
            phoneLayout.setErrorEnabled(false);

        } else if ((keyLayout.getError() != null) && (keyEdit.getText() == s) && (count != after)) {

            keyLayout.setError(null);
            keyLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View view) {

        // Clicks are told apart by identity, because one listener serves both the button and the
        // login link.
        if (view == acceptButton) {

            // Text is passed untrimmed, and no checks are done here before handing it to the
            // presenter.
            final String phone = phoneEdit.getText().toString();
            final String key = keyEdit.getText().toString();
            presenter.recoverKey(phone, key);

        } else if (view == loginLink) {

            presenter.backToLogin();
        }
    }

    private void bindViews() {

        Log.d(LOG_TAG, "bindingViews()");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        phoneLayout = (TextInputLayout) findViewById(R.id.til_activityRecoverKey_phone);
        phoneEdit = (CustomEditText) findViewById(R.id.et_activityRecoverKey_phone);
        // The activity watches both fields, so beforeTextChanged has to work out which field s
        // belongs to.
        phoneEdit.addTextChangedListener(this);

        keyLayout = (TextInputLayout) findViewById(R.id.til_activityRecoverKey_key);
        keyEdit = (CustomEditText) findViewById(R.id.et_activityRecoverKey_key);
        // Plain text with no suggestions keeps the key out of keyboard suggestions. The password
        // transformation masks the characters and is set after setInputType, which can replace the
        // transformation method.
        keyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        keyEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        keyEdit.addTextChangedListener(this);

        acceptButton = (Button) findViewById(R.id.bt_activityRecoverKey_accept);
        acceptButton.setOnClickListener(this);

        loginLink = (TextView) findViewById(R.id.tv_activityRecoverKey_login);
        loginLink.setOnClickListener(this);

        progressBar = findViewById(R.id.pb_progress);
    }

    private void bindPresenters() {

        Log.d(LOG_TAG, "bindingPresenters()");

        // The presenter receives this activity as its view at construction.
        presenter = new RecoverKeyPresenter(this);
    }
}
