package unnamed;

import java.util.List;

/**
 * The insurer's answer to a policies request: the customer's policies of the kind asked for.
 */
public class PoliciesResponse {

    private List<Policy> policies;

    public List<Policy> getPolicies() {
        return policies;
    }
}
