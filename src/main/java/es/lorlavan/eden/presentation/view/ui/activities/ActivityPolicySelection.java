/*
 * Base screen for picking policies. onCreate binds the views, creates the shared PolicyPresenter,
 * lets the subclass create its own presenter, then asks the subclass to load the list. That order
 * is needed because loadPolicies uses policyPresenter, and both presenters report back into views
 * that must already exist. The presenters call back through PolicyListView and
 * RegisterPoliciesView to show progress, fill or hide the list and report errors. A click on the
 * accept button hands the adapter's ticked policies to the subclass's sendPolicies.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import es.lorlavan.eden.agrupacio.R;

import unnamed.AlertDialogListener;
import unnamed.DialogUtils;
import unnamed.Policy;
import unnamed.PolicyListView;
import unnamed.PolicyPresenter;
import unnamed.PolicySelectionAdapter;
import unnamed.ProgressHelper;
import unnamed.RegisterPoliciesView;
import unnamed.TycRepository;

/**
 * What the register and unregister policies screens share: a list of policies to tick, loaded
 * when the screen is created, and a button that sends the ticked ones. The subclasses say which
 * policies, what is done with them and where to go after.
 */
public abstract class ActivityPolicySelection extends ActivityBase implements PolicyListView, RegisterPoliciesView, View.OnClickListener {

    private static final String TAG = ActivityPolicySelection.class.getCanonicalName();

    /**
     * String resource ids fixed by the subclass constructor; bindViews applies the title, button
     * and empty texts, and showRegisterError uses errorText.
     */
    private final int titleText;
    private final int acceptText;
    private final int emptyText;
    private final int errorText;

    /**
     * Created in onCreate before bindPresenters and loadPolicies, so subclasses can call it from
     * loadPolicies; onDestroy detaches this view from it.
     */
    protected PolicyPresenter policyPresenter;

    private View progressBar;
    private RecyclerView policiesList;
    private TextView emptyView;
    private Button acceptButton;
    /**
     * Null until the first showPolicies call, which happens only after a successful load.
     */
    private PolicySelectionAdapter adapter;

    /**
     * The texts that tell the screens apart: toolbar title, button, empty list, refused request.
     */
    protected ActivityPolicySelection(int titleText, int acceptText, int emptyText, int errorText) {
        this.titleText = titleText;
        this.acceptText = acceptText;
        this.emptyText = emptyText;
        this.errorText = errorText;
    }

    /**
     * Asks policyPresenter for the policies to show.
     */
    protected abstract void loadPolicies();

    /**
     * Hands the ticked policies, maybe none, to the screen's presenter.
     */
    protected abstract void sendPolicies(List<Policy> policies);

    /**
     * Called after policyPresenter exists and before loadPolicies, so a subclass creates here the
     * presenter that sendPolicies and its own onDestroy rely on.
     */
    protected abstract void bindPresenters();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.activity_policy_selection);
        bindViews();
        policyPresenter = new PolicyPresenter(this);
        bindPresenters();
        loadPolicies();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Detaches only the shared presenter; the subclasses detach their own after calling super.
        policyPresenter.detachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == acceptButton) {
            // Before showPolicies has run there is no adapter, so an empty list is sent rather
            // than null.
            sendPolicies(adapter != null ? adapter.getSelectedPolicies() : new ArrayList<Policy>());
        }
    }

    //---------------------------------------------------------------------------------------------
    // PolicyListView and RegisterPoliciesView

    @Override
    public void showProgress() {
        Log.d(TAG, "showProgress()");
        ProgressHelper.show(progressBar);
    }

    @Override
    public void hideProgress() {
        Log.d(TAG, "hideProgress()");
        ProgressHelper.hide(progressBar);
    }

    @Override
    public void showPolicies(List<Policy> policies) {
        Log.d(TAG, "showPolicies()");
        // Each call builds a new adapter, so ticks from an earlier load are dropped; showing the
        // list and button and hiding the message undoes showErrorGetPoliciesEmpty.
        adapter = new PolicySelectionAdapter(policies);
        policiesList.setAdapter(adapter);
        policiesList.setVisibility(View.VISIBLE);
        acceptButton.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Nothing to tick: the message replaces the list and the button.
     */
    @Override
    public void showErrorGetPoliciesEmpty() {
        Log.d(TAG, "showErrorGetPoliciesEmpty()");
        policiesList.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorGetPoliciesGeneric() {
        Log.d(TAG, "showErrorGetPoliciesGeneric()");
        DialogUtils.showDialog(this, getResources().getString(R.string.dialogErrorGeneric_titleError), getResources().getString(R.string.activityPolicySelection_dialogErrorGetPolicies_message),
                getResources().getString(R.string.activityPolicySelection_dialogErrorGetPolicies_positiveButton), new AlertDialogListener() {
                    @Override
                    public void onClick() {
                        // The retry goes through the same presenter call the subclass chose, so it
                        // works for enrolled and not-enrolled lists alike.
                        loadPolicies();
                    }
                });
    }

    @Override
    public void showRegisterError() {
        Log.d(TAG, "showRegisterError()");
        // The message is the subclass's errorText, so each screen shows its own refusal; the
        // button only closes the dialog.
        DialogUtils.showDialog(this, getResources().getString(R.string.dialogErrorGeneric_titleError), getResources().getString(errorText),
                getResources().getString(R.string.dialogErrorGeneric_positiveButton), new AlertDialogListener() {
                    @Override
                    public void onClick() {
                    }
                });
    }

    /**
     * Keeps the session token the next screens send.
     */
    @Override
    public void setToken(String token) {
        Log.d(TAG, "setToken()");
        TycRepository.getInstance().setToken(token);
    }

    //---------------------------------------------------------------------------------------------

    private void bindViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // lines must stay in this order.
        getSupportActionBar().setTitle(titleText);

        progressBar = findViewById(R.id.pb_progress);

        policiesList = (RecyclerView) findViewById(R.id.rv_activityPolicySelection_policies);
        policiesList.setLayoutManager(new LinearLayoutManager(this));

        emptyView = (TextView) findViewById(R.id.tv_activityPolicySelection_empty);
        emptyView.setText(emptyText);

        acceptButton = (Button) findViewById(R.id.bt_activityPolicySelection_accept);
        acceptButton.setText(acceptText);
        // The activity itself is the listener; onClick reacts only when the clicked view is this
        // button.
        acceptButton.setOnClickListener(this);
    }
}
