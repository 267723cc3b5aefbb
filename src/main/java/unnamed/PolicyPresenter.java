/*
 * Loads policy lists for the attached view and shows the outcome as progress, a list, an empty
 * state or a generic error. Enrolled policies can come from the repository cache; otherwise an
 * asynchronous request is sent using the session token. Only enrolled results are cached, keyed by
 * policy id, so later enrolled loads can skip the request. Callbacks check that the view is still
 * attached before touching it.
 */
package unnamed;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PolicyPresenter extends BasePresenter<PolicyListView> {

    private static final String TAG = PolicyPresenter.class.getCanonicalName();

    public PolicyPresenter(PolicyListView view) {
        Log.d(TAG,"PresenterGetPolicies()");
        attachView(view);
    }

    public void loadPoliciesNotEnrolled() {
        Log.d(TAG,"onLoadPoliciesNotEnrolled()");
        getPolicies(PolicyType.NOT_ENROLLED.intValue());
    }

    public void loadPoliciesEnrolled(){
        Log.d(TAG,"onLoadPoliciesEnrolled()");
        // A null or empty cache forces a request; otherwise the cached map is flattened into a
        // list in ascending id order, the order SparseArray keeps its keys in.
        if (TycRepository.getInstance().getPolicies() == null || TycRepository.getInstance().getPolicies().size() == 0) {
            getPolicies(PolicyType.ENROLLED.intValue());
        } else { // can load cache
            List<Policy> list = new ArrayList<>();
            for (int i = 0; i < TycRepository.getInstance().getPolicies().size(); i++) {
                list.add(TycRepository.getInstance().getPolicies().get(TycRepository.getInstance().getPolicies().keyAt(i)));
            }
            view.showPolicies(list);
        }
    }

    /**
     * Shows a list supplied from outside, using the same empty-or-list rule as updateView.
     */
    public void setPolicies(List<Policy> p){
        updateView(p);
    }


    private void getPolicies(final int policyType) {
        Log.d(TAG,"enter in getPreferences");
        // Progress is shown first; every callback branch that reaches the view hides it again.
        view.showProgress();

        String key = TycRepository.getInstance().getToken();
        GetPoliciesParams request = new GetPoliciesParams(getContext(), key, policyType);

        UserRequestManager.getInstance(getContext()).getPolicies(request, new GetPoliciesCallback() {
            @Override
            public void onSuccess(PoliciesResponse policies) {
                Log.d(TAG, "getPolicies OK");

                // Filled even when the view is detached, so an enrolled response is still cached;
                // an empty response caches an empty map.
                SparseArray<Policy> cachePolicies = new SparseArray<>();

                if (isViewAttached()) {
                    if (policies.getPolicies() != null && policies.getPolicies().size() != 0) {
                        for (Policy pol : policies.getPolicies()) {
                            // Null names and descriptions in the response become empty strings
                            // before the policies are shown or cached.
                            if (pol.getName() == null)
                                pol.setName("");
                            if (pol.getDescription() == null)
                                pol.setDescription("");
                            // Keyed by id, so for a duplicate id only the last policy stays in the
                            // cache, though the view still gets the full response list.
                            cachePolicies.put(pol.getId(), pol);
                        }
                        view.hideProgress();
                        view.showPolicies(policies.getPolicies());
                    } else {
                        Log.d(TAG, "Policies is null or is empty");
                        view.hideProgress();
                        view.showErrorGetPoliciesEmpty();
                    }
                }
                if (policyType == PolicyType.ENROLLED.intValue()) {
                    TycRepository.getInstance().cachePolicies(cachePolicies);
                }
            }

            @Override
            public void onError(String error, String errorDesc) {
                Log.d(TAG, "getPolicies KO: code: " + error + " message: " + errorDesc);
                if (isViewAttached()) {
                    view.hideProgress();

                    // Error code 8029 is shown as an empty list and, for enrolled loads, clears
                    // the cache so the next enrolled load sends a request again.
                    if (error.equals("8029")) {
                        if (policyType == PolicyType.ENROLLED.intValue()) {
                            TycRepository.getInstance().cachePolicies(null);
                        }
                        view.showErrorGetPoliciesEmpty();
                    } else if (policyType == PolicyType.NOT_ENROLLED.intValue() && error.equals("8016")) {
                        view.showErrorGetPoliciesEmpty();
                    } else {
                        view.showErrorGetPoliciesGeneric();
                    }
                }

            }
        });
    }

    /**
     * An empty or missing list shows the empty state; otherwise the list is shown.
     */
    private void updateView(List<Policy> list){
        if (list == null || list.size() == 0) {
            view.showErrorGetPoliciesEmpty();
        } else {
            view.showPolicies(list);
        }
    }
}
