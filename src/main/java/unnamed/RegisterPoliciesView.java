package unnamed;

/**
 * What the presenter asks of its screen.
 */
public interface RegisterPoliciesView {
    void showProgress();

    void hideProgress();

    void showRegisterError();

    void setToken(String token);

    void onPoliciesRegistered();
}
