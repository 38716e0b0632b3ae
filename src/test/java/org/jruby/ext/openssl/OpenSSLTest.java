/*
 * Checks module-level OpenSSL functions on a freshly loaded runtime: FIPS mode, the error queue,
 * Digest lookup, the deprecation flag, fixed-length comparison and the security-policy switch.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;

import java.security.Security;
import org.junit.Test;

public class OpenSSLTest extends OpenSSLTestCase {
    @Test
    public void fipsModeCannotBeTurnedOnAndErrorsListsTheFailure() {
        assertEquals(runtime.getFalse(), call(openssl, "fips_mode"));
        assertEquals(runtime.getFalse(), call(openssl, "fips_mode=", runtime.getFalse()));
        raises("OpenSSL::OpenSSLError", () -> call(openssl, "fips_mode=", runtime.getTrue()));
        // The failed fips_mode= call queues its message; errors returns it once and empties the
        // queue, so the second call gives an empty array.
        assertEquals("[This version of the extension does not support FIPS mode]", call(openssl, "errors").toString());
        assertEquals("[]", call(openssl, "errors").toString());
    }

    @Test
    public void digestFindsTheClassInAnyCase() {
        assertEquals(OpenSSL.type(runtime, "Digest::SHA256"), call(openssl, "Digest", str("sha256")));
        raises("OpenSSL::OpenSSLError", () -> call(openssl, "Digest", str("whirlpool")));
    }

    @Test
    public void deprecatedWarningFlagFollowsVerbose() {
        assertEquals(runtime.getFalse(), call(openssl, "deprecated_warning_flag"));
        runtime.setVerbose(runtime.getTrue());
        assertEquals(runtime.getTrue(), call(openssl, "deprecated_warning_flag"));
    }

    @Test
    public void fixedLengthSecureCompare() {
        assertEquals(runtime.getTrue(), call(openssl, "fixed_length_secure_compare", str("abc"), str("abc")));
        assertEquals(runtime.getFalse(), call(openssl, "fixed_length_secure_compare", str("abc"), str("abd")));
        // Inputs of different length raise rather than compare as false.
        raises("ArgumentError", () -> call(openssl, "fixed_length_secure_compare", str("abc"), str("ab")));
    }

    @Test
    public void disableSecurityRestrictionsAndCheckFunc() {
        call(openssl, "_disable_security_restrictions!");
        // crypto.policy is a JVM-wide security property, so the change outlasts this test's
        // runtime.
        assertEquals("unlimited", Security.getProperty("crypto.policy"));
        assertEquals(runtime.getFalse(), call(openssl, "check_func", str("EVP_MD_CTX_new")));
    }
}
