/*
 * Sign-up form screen. bindViews wires the three fields, the accept button and the login link to
 * this activity as text watcher and click listener. A click hands the field texts to
 * RegisterUserPresenter. The presenter answers through the RegisterUserView methods: field errors
 * on the TextInputLayouts, the progress bar, error dialogs, or navigation to activation or login.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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

import unnamed.AlertDialogListener;
import unnamed.DialogUtils;
import unnamed.KeyboardUtils;
import unnamed.ProgressHelper;
import unnamed.RegisterUserPresenter;
import unnamed.RegisterUserView;

/**
 * Sign-up form: phone, key and email. It acts as the view for RegisterUserPresenter and watches
 * the fields so their errors clear while the user types.
 */
public class ActivityRegisterUser extends ActivityBase implements TextWatcher, View.OnClickListener, RegisterUserView {

    private static final String LOG_TAG = ActivityRegisterUser.class.getCanonicalName();

    private View progressBar;
    private Button acceptButton;
    private TextView loginLink;
    /**
     * The three inputs; beforeTextChanged compares each one's Editable by identity with the text
     * being changed to tell which field the user is editing.
     */
    private CustomEditText phoneEdit;
    private CustomEditText keyEdit;
    private CustomEditText emailEdit;
    /**
     * Hold the validation errors: the showErrorValidate methods set them and clearError removes
     * them.
     */
    private TextInputLayout phoneLayout;
    private TextInputLayout keyLayout;
    private TextInputLayout emailLayout;

    /**
     * Set in each onResume, which the lifecycle runs before any click or onStop can reach it.
     */
    private RegisterUserPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate()");
        setContentView(R.layout.activity_register_user);
        bindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume()");
        // A new presenter for each period in the foreground; onStop detaches it.
        presenter = new RegisterUserPresenter(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "onStop()");
        // After this the presenter is not reused, since the next onResume builds a new one.
        presenter.detachView(this);
    }

    //region Methods Implementation of Contract

    @Override
    public void showErrorValidatePhone() {
        Log.d(LOG_TAG, "showErrorValidatePhone()");
        // The error goes on the layout, not the edit text, because beforeTextChanged checks
        // getError on the layouts.
        phoneLayout.setError(getResources().getString(R.string.et_activityRegisterUser_phone_error));
    }

    @Override
    public void showErrorValidateKey() {
        Log.d(LOG_TAG, "showErrorValidateKey()");
        keyLayout.setError(getResources().getString(R.string.et_activityRegisterUser_key_error));
    }

    @Override
    public void showErrorValidateEmail() {
        Log.d(LOG_TAG, "showErrorValidateEmail()");
        emailLayout.setError(getResources().getString(R.string.et_activityRegisterUser_email_error));
    }

    @Override
    public void hideKeyboard() {
        Log.d(LOG_TAG, "hideKeyboard()");
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void navigateToActivate() {
        Log.d(LOG_TAG, "navigateToActivate()");
        startActivity(new Intent(this, ActivityActivateUser.class));
        overridePendingTransition(0, 0);
        // Finishing keeps the form off the back stack.
        finish();
    }

    /**
     * The form can also be reached from the activation screen, so login is started on a cleared
     * task rather than returned to.
     */
    @Override
    public void navigateToLogin() {
        Log.d(LOG_TAG, "navigateToLogin()");
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Passing zero for both animations turns off the screen switch animation, as in
        // navigateToActivate.
        overridePendingTransition(0, 0);
    }

    @Override
    public void showErrorRegisterUserNotCustomer() {
        Log.d(LOG_TAG, "showErrorRegisterUserNotCustomer()");
        // The listener does nothing, so the dialog just closes and the form keeps what was typed.
        showErrorDialog(R.string.activityRegisterUser_dialogErrorNotCustomer_title, R.string.activityRegisterUser_dialogErrorNotCustomer_message, new AlertDialogListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * This device already holds the customer's app user: accepting leads to login.
     */
    @Override
    public void showErrorRegisterUserDeviceRegistered() {
        Log.d(LOG_TAG, "showErrorRegisterUserDeviceRegistered()");
        showErrorDialog(R.string.activityRegisterUser_dialogErrorDeviceRegistered_title, R.string.activityRegisterUser_dialogErrorDeviceRegistered_message, new AlertDialogListener() {
            @Override
            public void onClick() {
                navigateToLogin();
            }
        });
    }

    @Override
    public void showErrorRegisterUserGeneric() {
        Log.d(LOG_TAG, "showErrorRegisterUserGeneric()");
        // Same generic title and message as other screens; the form stays as it was.
        showErrorDialog(R.string.dialogErrorGeneric_titleError, R.string.dialogErrorGeneric_message, new AlertDialogListener() {
            @Override
            public void onClick() {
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
        // The edited field is the one whose text is s; only its error is cleared. Replacements
        // of the same length leave it.
        if (count == after) {
            return;
        }
        // getText() returns the field's own Editable, the same object passed as s, so == picks the
        // edited field. With phone and email both empty and both in error, typing in email fails
        // the phone test because its Editable is a different object, and only the email error
        // clears. Content equality would match the wrong field.
        if (phoneLayout.getError() != null && phoneEdit.getText() == s) {
            clearError(phoneLayout);
        } else if (keyLayout.getError() != null && keyEdit.getText() == s) {
            clearError(keyLayout);
        } else if (emailLayout.getError() != null && emailEdit.getText() == s) {
            clearError(emailLayout);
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
        if (view == acceptButton) {
            // The texts are sent as typed with no check here; any field error comes back through
            // the showErrorValidate methods.
            presenter.registerUser(phoneEdit.getText().toString(), keyEdit.getText().toString(), emailEdit.getText().toString());
        } else if (view == loginLink) {
            // Login goes through the presenter rather than calling navigateToLogin directly.
            presenter.onLoginClicked();
        }
    }

    private void clearError(TextInputLayout layout) {
        // setErrorEnabled(false) also removes the space the error line took; a later setError with
        // a message shows it again.
        layout.setError(null);
        layout.setErrorEnabled(false);
    }

    private void showErrorDialog(int title, int message, AlertDialogListener listener) {
        // Every dialog of the form uses the generic positive button text; only title, message and
        // what the button does change.
        DialogUtils.showDialog(this, getResources().getString(title), getResources().getString(message),
                getResources().getString(R.string.dialogErrorGeneric_positiveButton), listener);
    }

    private void bindViews() {
        Log.d(LOG_TAG, "bindingViews()");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        phoneLayout = (TextInputLayout) findViewById(R.id.til_activityRegisterUser_phone);
        phoneEdit = (CustomEditText) findViewById(R.id.et_activityRegisterUser_phone);
        // All three fields report to this one watcher, so beforeTextChanged has to work out which
        // field changed.
        phoneEdit.addTextChangedListener(this);

        keyLayout = (TextInputLayout) findViewById(R.id.til_activityRegisterUser_key);
        keyEdit = (CustomEditText) findViewById(R.id.et_activityRegisterUser_key);
        // Masked by the transformation method, without suggestions, as on the recovery form.
        keyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Set after setInputType, because changing a non-password input type can reset the
        // transformation method and unmask the key.
        keyEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        keyEdit.addTextChangedListener(this);

        emailLayout = (TextInputLayout) findViewById(R.id.til_activityRegisterUser_email);
        emailEdit = (CustomEditText) findViewById(R.id.et_activityRegisterUser_email);
        emailEdit.addTextChangedListener(this);

        acceptButton = (Button) findViewById(R.id.bt_activityRegisterUser_accept);
        acceptButton.setOnClickListener(this);

        loginLink = (TextView) findViewById(R.id.tv_activityRegisterUser_login);
        // Shares the one click listener with the accept button; onClick tells them apart by
        // identity.
        loginLink.setOnClickListener(this);

        progressBar = findViewById(R.id.pb_progress);
    }
}
