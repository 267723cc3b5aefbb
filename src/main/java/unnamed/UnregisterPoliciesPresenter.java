package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the ticked policies out of the app, in the pattern of RegisterPoliciesPresenter; the
 * screen is the same kind of view.
 */
public class UnregisterPoliciesPresenter extends BasePresenter<RegisterPoliciesView> {

    private static final String TAG = UnregisterPoliciesPresenter.class.getCanonicalName();

    public UnregisterPoliciesPresenter(RegisterPoliciesView view) {
        super();
        Log.d(TAG, "PresenterUnregisterPolicies()");
        attachView(view);
    }

    /**
     * None ticked reports the error without sending anything.
     */
    public void unregisterPolicies(List<Policy> list) {
        Log.d(TAG, "unregisterPolicies()");
        this.view.showProgress();
        if (list == null || list.size() == 0) {
            this.view.hideProgress();
            this.view.showRegisterError();
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (Policy policy : list) {
            ids.add(policy.getId());
        }
        UnregisterPoliciesParams params = new UnregisterPoliciesParams(TycRepository.getInstance().getToken(), ids);
        UserRequestManager.getInstance(getContext()).unregisterPolicies(params, new UnregisterPoliciesCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "unregisterPolicies OK");
                // The enrolled policies changed, so the next load asks the server again.
                TycRepository.getInstance().cachePolicies(null);
                if (isViewAttached()) {
                    view.hideProgress();
                    view.onPoliciesRegistered();
                }
            }

            @Override
            public void onError(String code, String message) {
                Log.d(TAG, "unregisterPolicies KO: " + code);
                if (isViewAttached()) {
                    view.hideProgress();
                    view.showRegisterError();
                }
            }
        });
    }
}
