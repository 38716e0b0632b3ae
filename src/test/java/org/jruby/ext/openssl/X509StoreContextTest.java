/*
 * Runs OpenSSL::X509::StoreContext verification over small certificate chains. Every test uses a
 * store trusting a self-signed Root that is valid for 30 days. A helper builds a context from a
 * leaf plus untrusted intermediates, and assertResult checks verify, error, error_depth and
 * error_string together. One test walks a good Leaf, Mid, Root chain and what error= and cleanup
 * change afterwards; the other makes one check fail at a time.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;

import java.security.cert.X509Certificate;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.jruby.RubyArray;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class X509StoreContextTest extends OpenSSLTestCase {
    /**
     * JUnit builds a new instance for each test, so the CRL added to the store in one test does
     * not reach the others.
     */
    private final IRubyObject store = create("X509::Store");

    public X509StoreContextTest() throws Exception { call(store, "add_cert", rubyCertificate(certificate("Root", "Root", days(30)))); }

    /**
     * Certificates passed as the chain are only candidates for path building; trust comes only
     * from the store.
     */
    private IRubyObject storeContext(X509Certificate leaf, X509Certificate... chain) throws Exception {
        RubyArray untrusted = runtime.newArray();
        for (X509Certificate c : chain) untrusted.getList().add(rubyCertificate(c));
        return create("X509::StoreContext", store, rubyCertificate(leaf), untrusted);
    }

    private void assertResult(long error, long depth, String text, IRubyObject storeContext) {
        // verify must be true exactly when the expected error is 0.
        assertEquals(runtime.newBoolean(error == 0), call(storeContext, "verify"));
        assertEquals(num(error), call(storeContext, "error"));
        assertEquals(num(depth), call(storeContext, "error_depth"));
        assertEquals(text, call(storeContext, "error_string").toString());
    }

    @Test
    public void verifiesAChainToATrustedRoot() throws Exception {
        X509Certificate leaf = certificate("Leaf", "Mid", days(1));
        IRubyObject storeContext = storeContext(leaf, certificate("Mid", "Root", days(30)));
        assertResult(0, 0, "ok", storeContext);
        assertEquals("[CN=Leaf, CN=Mid, CN=Root]", call(storeContext, "chain").toString());
        assertEquals("CN=Leaf", call(storeContext, "current_cert").toString());
        // A code with no known meaning gets the generic text.
        call(storeContext, "error=", num(99));
        assertEquals("unknown certificate verification error", call(storeContext, "error_string").toString());
        // cleanup drops the built chain and resets error to 0.
        call(storeContext, "cleanup");
        assertEquals(runtime.getNil(), call(storeContext, "chain"));
        assertEquals(num(0), call(storeContext, "error"));
    }

    @Test
    public void reportsWhyAChainFails() throws Exception {
        X509Certificate mid = certificate("Mid", "Root", days(30)), leaf = certificate("Leaf", "Mid", days(1), KeyPurposeId.id_kp_serverAuth);
        // Without Mid in the chain, the leaf's issuer cannot be found, giving 20.
        assertResult(20, 0, "unable to get local issuer certificate", storeContext(leaf));
        // A self-signed certificate that is not in the store gives 18, not 20.
        assertResult(18, 0, "self-signed certificate", storeContext(certificate("Self", "Self", days(1))));
        byte[] forged = leaf.getEncoded();
        // The last DER byte lies in the signature bit string, so flipping it breaks only the
        // signature and gives 7.
        forged[forged.length - 1] ^= 1;
        IRubyObject badSignature = create("X509::StoreContext", store, create("X509::Certificate", runtime.newString(forged)), runtime.newArray(rubyCertificate(mid)));
        assertResult(7, 0, "certificate signature failure", badSignature);
        IRubyObject expired = storeContext(leaf, mid);
        // Two days ahead is past the leaf's one-day validity but within Mid's 30 days, so the leaf
        // alone fails, with 10 at depth 0.
        call(expired, "time=", runtime.newTime(days(2)));
        assertResult(10, 0, "certificate has expired", expired);
        IRubyObject client = storeContext(leaf, mid);
        // The leaf's extended key usage allows only serverAuth, so checking it for an SSL client
        // gives 26.
        call(client, "purpose=", constant("X509", "PURPOSE_SSL_CLIENT"));
        assertResult(26, 0, "unsuitable certificate purpose", client);
        IRubyObject checked = storeContext(leaf, mid);
        call(checked, "flags=", constant("X509", "V_FLAG_CRL_CHECK"));
        // With CRL checking on and no CRL for Mid in the store, the result is 3.
        assertResult(3, 0, "unable to get certificate CRL", checked);
        IRubyObject crl = crl("Mid", leaf.getSerialNumber());
        // The CRL goes into the shared store, so verifying the same context again finds it and
        // reports the leaf's serial as revoked.
        call(store, "add_crl", crl);
        assertResult(23, 0, "certificate revoked", checked);
        assertEquals(crl, call(checked, "current_crl"));
    }
}
