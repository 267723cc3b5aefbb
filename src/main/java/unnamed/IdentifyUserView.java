package unnamed;

/**
 * What the presenter asks of its screen.
 */
public interface IdentifyUserView {
    void showIdentifyUserOk(Integer idUse, String token);

    void showIdentifyUserKo();

    void showLoading();

    void hideLoading();

    void showNetworkError();

    void showSessionExpired();
}
