package es.lorlavan.eden.presentation.view.ui.activities;

import android.content.Intent;
import android.util.Log;

import java.util.List;

import es.lorlavan.eden.agrupacio.R;

import unnamed.Policy;
import unnamed.RegisterPoliciesPresenter;

/**
 * Last step of the sign-up: the customer picks which of the policies not yet in the app to
 * enrol, then enters the app.
 */
public class ActivityRegisterPolicies extends ActivityPolicySelection {

    private static final String TAG = ActivityRegisterPolicies.class.getCanonicalName();

    private RegisterPoliciesPresenter presenter;

    public ActivityRegisterPolicies() {
        super(R.string.activitySettingsManagent_registerPolicies, R.string.bt_activityRegisterPolicies_accept,
                R.string.tv_activityRegisterPolicies_empty, R.string.activityRegisterPolicies_dialogErrorRegister_message);
    }

    @Override
    protected void bindPresenters() {
        presenter = new RegisterPoliciesPresenter(this);
    }

    @Override
    protected void loadPolicies() {
        policyPresenter.loadPoliciesNotEnrolled();
    }

    @Override
    protected void sendPolicies(List<Policy> policies) {
        presenter.registerPolicies(policies);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView(this);
    }

    /**
     * Opens the app on a cleared task, so back can't return to the sign-up.
     */
    @Override
    public void onPoliciesRegistered() {
        Log.d(TAG, "onPoliciesRegistered()");
        Intent intent = new Intent(this, ActivityContainer.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
