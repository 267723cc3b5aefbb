/*
 * Acts as the view side of LoginPresenter: it passes clicks and the typed phone and key to the
 * presenter, and implements the LoginView callbacks the presenter uses to show field errors,
 * dialogs and a loading indicator and to navigate. A new presenter is created in every onStart,
 * and in onStop it is stopped and detached, so presenter work follows the visible period. Both
 * input fields are watched so that their error clears as soon as the user edits them, and the
 * phone is prefilled from the value saved by rememberPhone.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.application.App;

import android.support.design.widget.TextInputLayout;
import unnamed.LoginPresenter;
import unnamed.LoginView;
import unnamed.PasswordEditText;
import unnamed.KeyboardUtils;
import unnamed.AlertDialogListener;
import unnamed.ConfirmListener;
import unnamed.DialogUtils;
import unnamed.ProgressHelper;

public class ActivityLogin extends ActivityBase implements TextWatcher, View.OnClickListener, LoginView{

    private final static String logTag = ActivityLogin.class.getCanonicalName();
    // Variables para las preferencias del fichero guardado
    private SharedPreferences preferences;

    private LoginPresenter presenter;

    private Button loginButton;
    private TextView registerView;
    private TextView rememberKeyView;
    private EditText phoneEditText;
    private PasswordEditText keyEditText;
    private TextInputLayout phoneInputLayout;
    private TextInputLayout keyInputLayout;
    private View loadingIndicator;

    /**
     * Builds a presenter only when the field is null; after onStart the field is set, so onClick
     * reuses the one bindPresenters made.
     */
    private LoginPresenter getPresenter() {
        if(presenter == null) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate()");

        setContentView(R.layout.activity_login);

        bindViews();
    }

    @Override
    public void onStart() {
        Log.d(logTag, "onStart()");
        // bindPresenters runs before super.onStart and replaces any earlier presenter, so each
        // start/stop cycle works with its own instance.
        bindPresenters();
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d(logTag, "onStop()");
        Log.d(logTag, "presenterLogin_unbinded: "+ presenter.hashCode());
        // Order matters here: the presenter's onStop runs, then this activity is detached from it,
        // and only then the framework's onStop.
        presenter.onStop();
        presenter.detachView(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy()");
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int before, int count) {
        //Limpiamos el error del campo que se está editando
        if (phoneInputLayout.getError() != null && phoneEditText.getText() == cs &&
                before != count) {
            // cs is matched by reference against each field's Editable to tell which field is
            // changing. before is the number of characters about to be replaced and count the
            // number replacing them, so typing one character (0 to 1) or deleting one (1 to 0)
            // clears the error, while a replacement of the same length leaves it. The phone field
            // is checked first, and the key branch runs only when the phone test fails.
            phoneInputLayout.setError(null);
            phoneInputLayout.setErrorEnabled(false);
        }else if(keyInputLayout.getError() != null && keyEditText.getText() == cs &&
                before != count){
            keyInputLayout.setError(null);
            keyInputLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onClick(View v) {
        if(v == registerView){
            getPresenter().onRegisterClick();
        }else if(v == rememberKeyView){
            getPresenter().onRememberKeyClick();
        }else if(v == loginButton){
            // Both fields go to the presenter as typed; this class does no validation itself.
            String phone =  phoneEditText.getText().toString();
            String key =  keyEditText.getText().toString();
            getPresenter().onLoginClick(phone, key);
        }
    }

    @Override
    public void showErrorPhone(){
        Log.d(logTag, "showErrorValidateInputPhone()");
        // setError shows the message under the field and setErrorEnabled(true) turns on the error
        // area; beforeTextChanged undoes both when the phone text next changes length.
        phoneInputLayout.setError(getResources().getString(R.string.et_activityLogin_phone_error));
        phoneInputLayout.setErrorEnabled(true);
    }

    @Override
    public void showErrorKey(){
        Log.d(logTag, "showErrorValidateInputKey()");
        keyInputLayout.setError(getResources().getString(R.string.et_activityLogin_key_error));
        keyInputLayout.setErrorEnabled(true);
    }

    @Override
    public void showGenericLoginError() {
        Log.d(logTag, "showMessageErrorLoginGeneric()");
        // Single-button dialog whose listener does nothing, so dismissing it only closes the
        // dialog and the user stays on the form.
        DialogUtils.showDialog(this,
                getResources().getString(R.string.activityLogin_dialogErrorLoginGeneric_title),
                getResources().getString(R.string.activityLogin_dialogErrorLoginGeneric_message),
                getResources().getString(R.string.activityLogin_dialogErrorLoginGeneric_positiveButton), new AlertDialogListener() {
                    @Override
                    public void onClick() {
                    }
                });
    }

    @Override
    public void showUserOrKeyWrongError() {
        Log.d(logTag, "showErrorLoginUserOrKeyIsWrong()");
        DialogUtils.showDialog(this,
                getResources().getString(R.string.activityLogin_dialogErrorLoginUserOrKeyIsWrong_title),
                getResources().getString(R.string.activityLogin_dialogErrorLoginUserOrKeyIsWrong_message),
                getResources().getString(R.string.activityLogin_dialogErrorLoginUserOrKeyIsWrong_positiveButton), new AlertDialogListener() {
                    @Override
                    public void onClick() {
                    }
                });
    }

    @Override
    public void showDeviceUnregisteredError() {
        Log.d(logTag, "showErrorLoginDeviceUnregistered()");
        // Unlike the other errors this one asks a question: the positive button opens the Lopd
        // screen through navigateToLopd, and the negative one just closes the dialog.
        DialogUtils.showConfirmDialog(this,
                getResources().getString(R.string.activityLogin_dialogErrorLoginDeviceUnregistered_title),
                getResources().getString(R.string.activityLogin_dialogErrorLoginDeviceUnregistered_message),
                getResources().getString(R.string.activityLogin_dialogErrorLoginDeviceUnregistered_positiveButton),
                getResources().getString(R.string.activityLogin_dialogErrorLoginDeviceUnregistered_negativeButton), new ConfirmListener() {
                    @Override
                    public void onPositive() {
                        navigateToLopd();
                    }
                    @Override
                    public void onNegative() {
                    }
                });
    }

    @Override
    public void showPoliciesError() {
        Log.d(logTag, "showErrorGetPolicies()");
        // Errors while getting policies reuse the generic login dialog, so the user sees the same
        // text for both.
        showGenericLoginError();
    }

    @Override
    public void navigateToCarousel() {
        Log.d(logTag, "navigateToCarrousel()");
        Intent intent = new Intent(ActivityLogin.this, ActivityContainer.class);
        // NEW_TASK together with CLEAR_TASK starts the container as the root of a fresh task and
        // removes this activity and anything below it from the back stack; passing 0, 0 turns off
        // the transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);//Para deshabilitar la animación de transisción de pantallas
        finish();

    }

    @Override
    public void navigateToLopd() {
        Log.d(logTag, "navigateToShowLodp()");
        Intent intent = new Intent(ActivityLogin.this, ActivityShowLopd.class);
        // Unlike navigateToCarousel, this method and navigateToRecoverKey do not finish, so back
        // returns to the login form with its fields intact.
        startActivity(intent);
        overridePendingTransition(0, 0);//Para deshabilitar la animación de transisción de pantallas
    }

    @Override
    public void navigateToRecoverKey() {
        Log.d(logTag, "navigateToRememberKey()");
        Intent intent = new Intent(ActivityLogin.this, ActivityRecoverKey.class);
        startActivity(intent);
        overridePendingTransition(0, 0);//Para deshabilitar la animación de transisción de pantallas
    }

    @Override
    public void hideKeyboard() {
        Log.d(logTag, "hideKeyboard()");
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void rememberPhone(String phone) {
        Log.d(logTag, "rememberPhone()");
        // Writes to the same private preferences file and key that bindViews reads, and apply
        // stores the value without blocking the UI thread. bindViews strips a +34 prefix on read,
        // so a value saved with it is shown without it.
        preferences = App.getAppContext().getSharedPreferences("HpDN8otPthKNpUk5QHHE", Context.MODE_PRIVATE);
        preferences.edit().putString("wKLjNaqzkt8ncqHMpVyI", phone).apply();
    }

    @Override
    public void showLoading() {
        Log.d(logTag, "showLoadingIndicator()");
        ProgressHelper.show(loadingIndicator);
    }

    @Override
    public void hideLoading() {
        Log.d(logTag, "hideLoadingIndicator()");
        ProgressHelper.hide(loadingIndicator);
    }

    private void bindViews() {
        Log.d(logTag, "bindingViews()");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        phoneInputLayout = (TextInputLayout) findViewById(R.id.til_activityLogin_phone);
        phoneEditText = (EditText) findViewById(R.id.et_activityLogin_phone);
        phoneEditText.addTextChangedListener(this);
        keyInputLayout = (TextInputLayout) findViewById(R.id.til_activityLogin_key);
        keyEditText = (PasswordEditText) findViewById(R.id.et_activityLogin_key);
        // Para quitar la sugerencia de teclado
        keyEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The masking is set after the input type, since the input type set just above is a plain
        // text class without the password variation.
        keyEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        keyEditText.addTextChangedListener(this);

        // Reads the phone saved by rememberPhone.
        preferences = App.getAppContext().getSharedPreferences("HpDN8otPthKNpUk5QHHE", Context.MODE_PRIVATE);
        // "" is the default when nothing was saved, and an empty value skips the prefill.
        String phone = preferences.getString("wKLjNaqzkt8ncqHMpVyI", "");
        if (!phone.isEmpty()) {
            // Only a 12-character value starting with +34 is cut: the 3-character prefix is
            // removed and the remaining 9 characters are shown; a value of any other length is
            // shown as stored.
            if (phone.length()  == 12 && phone.startsWith("+34")){
                phone = phone.substring(3);
            }
            phoneEditText.setText(phone, TextView.BufferType.EDITABLE);
            // With the phone already filled in, focus moves straight to the key field.
            keyEditText.requestFocus();
        }
        loginButton = (Button) findViewById(R.id.bt_activityLogin_login);
        loginButton.setOnClickListener(this);

        rememberKeyView = (TextView) findViewById(R.id.tv_activityLogin_rememberKey);
        rememberKeyView.setOnClickListener(this);

        registerView = (TextView) findViewById(R.id.tv_activityLogin_register);
        registerView.setOnClickListener(this);

        // This view is shown and hidden through ProgressHelper by showLoading and hideLoading.
        loadingIndicator = findViewById(R.id.pb_progress);
    }

    private void bindPresenters() {
        Log.d(logTag, "bindingPresenters()");
        // Always a new instance, replacing whatever getPresenter or an earlier onStart created;
        // the hashCode log pairs with the one in onStop.
        presenter = new LoginPresenter(this);
        Log.d(logTag, "presenterLogin_binded: " + presenter.hashCode());
    }

}
