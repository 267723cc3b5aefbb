package unnamed;

/**
 * What the presenter asks of its screen.
 */
public interface IdentifyUserView {
    void showIdentifyUserOk(Integer policyId, String qrContents);

    void showIdentifyUserKo();

    void showLoading();

    void hideLoading();

    void showNetworkError();

    void showSessionExpired();
}
