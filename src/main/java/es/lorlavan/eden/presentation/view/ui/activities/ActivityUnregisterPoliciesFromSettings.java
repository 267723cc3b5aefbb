/*
 * Unregister screen built on ActivityPolicySelection. Its constructor passes the unregister texts,
 * loadPolicies asks for the enrolled policies, and sendPolicies hands the ticked ones to the
 * UnregisterPoliciesPresenter created in bindPresenters. The shared onPoliciesRegistered callback
 * just finishes the screen.
 */
package es.lorlavan.eden.presentation.view.ui.activities;

import android.util.Log;

import java.util.List;

import es.lorlavan.eden.agrupacio.R;

import unnamed.Policy;
import unnamed.UnregisterPoliciesPresenter;

/**
 * Lists the enrolled policies; the ticked ones are taken out of the app, then back to settings.
 */
public class ActivityUnregisterPoliciesFromSettings extends ActivityPolicySelection {

    private static final String TAG = ActivityUnregisterPoliciesFromSettings.class.getCanonicalName();

    private UnregisterPoliciesPresenter presenter;

    public ActivityUnregisterPoliciesFromSettings() {
        super(R.string.activitySettingsManagent_unregisterPolicies, R.string.bt_activityUnregisterPolicies_accept,
                R.string.tv_activityUnregisterPolicies_empty, R.string.activityUnregisterPolicies_dialogErrorUnregister_message);
    }

    @Override
    protected void bindPresenters() {
        presenter = new UnregisterPoliciesPresenter(this);
    }

    @Override
    protected void loadPolicies() {
        policyPresenter.loadPoliciesEnrolled();
    }

    @Override
    protected void sendPolicies(List<Policy> policies) {
        presenter.unregisterPolicies(policies);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super has already detached the shared policy presenter; this detaches the unregister one
        // too.
        presenter.detachView(this);
    }

    @Override
    public void onPoliciesRegistered() {
        Log.d(TAG, "onPoliciesRegistered()");
        finish();
    }
}
