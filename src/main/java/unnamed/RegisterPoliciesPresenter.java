/*
 * Registers a list of policies by sending their ids with the stored token. A null or empty list
 * shows an error without making any request. On success it clears the cached policies, passes the
 * current token to the view and notifies it. Callbacks update the view only while it is attached.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RegisterPoliciesPresenter extends BasePresenter<RegisterPoliciesView> {
    private static final String TAG = RegisterPoliciesPresenter.class.getCanonicalName();

    public RegisterPoliciesPresenter(RegisterPoliciesView view) {
        super();
        Log.d(TAG, "PresenterRegisterPolicies()");
        this.attachView(view);

    }

    public void registerPolicies(List<Policy> policies) {
        this.doRegisterPolicies(policies);
    }

    private void doRegisterPolicies(List<Policy> policies) {
        this.view.showProgress();
        // For an empty or null list, the progress shown just above is hidden again before the
        // error, so the indicator is not left running.
        if (policies == null || policies.size() == 0) {
            this.view.hideProgress();
            this.view.showRegisterError();
            return;
        }
        ArrayList<Integer> policyIds = new ArrayList<Integer>();
        for (Policy pol : policies) {
            // The ids keep the list order, and duplicates are not removed.
            policyIds.add(pol.getId());
        }
        this.sendPolicies(policyIds);
    }

    private void sendPolicies(ArrayList<Integer> policyIds) {
        Log.d(TAG, "enter in registerPolicies");
        this.view.showProgress();
        // The token is read at send time, so it reflects whatever was last stored in the
        // repository.
        String token = TycRepository.getInstance().getToken();
        RegisterPoliciesParams registerPoliciesRequest = new RegisterPoliciesParams(token, policyIds);
        UserRequestManager.getInstance(this.getContext()).registerPolicies(registerPoliciesRequest, new PoliciesCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "registerPolicies OK");
                // The cache is cleared before the attached-view check, so it is cleared even when
                // no view is attached.
                TycRepository.getInstance().cachePolicies(null);
                if (isViewAttached()) {
                    view.hideProgress();
                    view.setToken(TycRepository.getInstance().getToken());
                    view.onPoliciesRegistered();
                }
            }

            @Override
            public void onError(String result, String message) {
                Log.d(TAG, "registerPolicies KO");
                if (isViewAttached()) {
                    view.hideProgress();
                    // On failure, the cache and token are left unchanged. Only the view is
                    // updated.
                    view.showRegisterError();
                }
            }
        });
    }
}
