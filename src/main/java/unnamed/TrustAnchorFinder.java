package unnamed;

import java.security.cert.X509Certificate;

/** Looks up trusted certificates for chain cleaning. */
interface TrustAnchorFinder {
    /** Returns true if {@code cert} is itself a trusted anchor. */
    boolean isTrustAnchor(X509Certificate cert);

    /** Returns the trusted certificate that issued {@code cert}, or null if there is none. */
    X509Certificate findTrustedIssuer(X509Certificate cert);
}
