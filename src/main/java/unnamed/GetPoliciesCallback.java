package unnamed;

/**
 * Gets the policies asked for, or why not (8029: none enrolled, 8016: none to enroll).
 */
public interface GetPoliciesCallback {

    void onSuccess(PoliciesResponse policies);

    void onError(String code, String message);
}
