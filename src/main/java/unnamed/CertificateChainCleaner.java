/*
 * Trims a presented X.509 chain to its leading run in which each certificate is signed by the next
 * one, then adds a trusted issuer of the last kept certificate if the anchor finder supplies one.
 * If it supplies none, the chain is accepted only when a certificate checked during the scan was
 * itself a trust anchor. Otherwise a CertificateException is thrown.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;

final class CertificateChainCleaner {
    /**
     * The chain must hold at least one certificate, because chain[0] is read with no length check.
     * For example, with [leaf, intermediate, unrelated], the loop keeps leaf and intermediate and
     * stops at index 2.
     */
    public static X509Certificate[] cleanChain(X509Certificate[] chain, TrustAnchorFinder anchorFinder) throws CertificateException {
        boolean foundTrustedCert = anchorFinder.isTrustAnchor(chain[0]);
        LinkedList<X509Certificate> cleanedChain = new LinkedList<>();
        cleanedChain.add(chain[0]);
        boolean trusted = true;
        int i;
        // Keep certificates as long as each one issued the previous one
        for (i = 1; i < chain.length; i++) {
            // The anchor test runs before the issuer test, so the certificate that ends the run is
            // still counted as a found anchor.
            if (anchorFinder.isTrustAnchor(chain[i])) {
                foundTrustedCert = true;
            }
            if (!isIssuerOf(chain[i], chain[i - 1])) {
                break;
            }
            cleanedChain.add(chain[i]);
        }
        // Here i - 1 is the index of the last kept certificate. When the loop runs to the end, i
        // equals chain.length, so this is the last element.
        X509Certificate trustedCert = anchorFinder.findTrustedIssuer(chain[i - 1]);
        if (trustedCert != null) {
            cleanedChain.add(trustedCert);
        } else {
            trusted = foundTrustedCert;
        }
        if (!trusted) {
            throw new CertificateException("Didn't find a trust anchor in chain cleanup!");
        }
        return cleanedChain.toArray(new X509Certificate[cleanedChain.size()]);
    }

    /**
     * The cheap name comparison runs before the signature check. Any GeneralSecurityException from
     * verify counts as "not the issuer" rather than being passed on.
     */
    private static boolean isIssuerOf(X509Certificate potentialIssuer, X509Certificate toVerify) {
        if (!potentialIssuer.getSubjectX500Principal().equals(toVerify.getIssuerX500Principal())) {
            return false;
        }
        try {
            toVerify.verify(potentialIssuer.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
