package unnamed;

import java.util.List;

/**
 * What the presenter asks of its screen.
 */
public interface PolicyListView {
    void showProgress();

    void hideProgress();

    void showPolicies(List<Policy> policies);

    void showErrorGetPoliciesEmpty();

    void showErrorGetPoliciesGeneric();
}
