/*
 * Drives OpenSSL::X509::CRL through the Ruby runtime on a CRL from the shared crl helper, issued
 * by CA with serials 1 and 2 revoked. The first test reads every field back and round-trips it
 * through PEM and DER. The second copies those fields into an empty CRL, signs it and has the
 * JDK's own CRL parser check the result. The third checks which error class each kind of malformed
 * input raises.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import org.jruby.RubyArray;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class X509CRLTest extends OpenSSLTestCase {
    @Test
    public void readsTheFieldsOfAParsedCrl() throws Exception {
        IRubyObject crl = crl("CA", BigInteger.ONE, BigInteger.TWO);
        // Version 1 is the zero-based encoding of a v2 CRL, the version that may carry extensions
        // such as CRL Number.
        assertEquals(num(1), call(crl, "version"));
        assertEquals("CN=CA", call(crl, "issuer").toString());
        // Both sides are cut to whole seconds, since the ASN.1 times in a CRL keep no
        // milliseconds.
        assertEquals(days(-1).getTime() / 1000, ((RubyTime) call(crl, "last_update")).getJavaDate().getTime() / 1000);
        assertTrue(call(crl, "revoked").toString().matches("\\[serial 1, revoked .*, serial 2, revoked .*\\]"));
        assertEquals("[X509v3 CRL Number]", call(crl, "extensions").toString());
        assertEquals("sha256WithRSAEncryption", call(crl, "signature_algorithm").toString());
        assertEquals(runtime.getTrue(), call(crl, "verify", rubyKey("CA")));
        // A key that does not match gives false rather than raising.
        assertEquals(runtime.getFalse(), call(crl, "verify", rubyKey("other")));
        assertTrue(call(crl, "to_text").toString().contains("Extension: X509v3 CRL Number\n    Revoked: serial 1"));
        assertTrue(call(crl, "inspect").toString().contains("issuer=CN=CA"));
        // A text line ahead of the PEM block is skipped, so the parse still equals the original.
        assertEquals(runtime.getTrue(), call(create("X509::CRL", str("text\n" + call(crl, "to_pem"))), "==", crl));
        assertEquals(runtime.getTrue(), call(create("X509::CRL", call(crl, "to_der")), "==", call(crl, "dup")));
    }

    @Test
    public void signsANewCrlFromTheFieldsOfAnother() throws Exception {
        IRubyObject old = crl("CA", BigInteger.ONE, BigInteger.TWO), crl = create("X509::CRL");
        call(crl, "version=", num(1));
        for (String field : new String[] {"issuer", "last_update", "next_update", "revoked"}) call(crl, field + "=", call(old, field));
        call(crl, "add_extension", ((RubyArray) call(old, "extensions")).getList().get(0));
        call(crl, "sign", rubyKey("CA"), OpenSSL.type(runtime, "Digest::SHA256"));
        assertEquals(runtime.getTrue(), call(crl, "verify", rubyKey("CA")));
        byte[] der = ((RubyString) call(crl, "to_der")).getBytes();
        // Parsing with the JDK's CertificateFactory checks that the DER this extension writes is
        // standard X.509.
        X509CRL parsed = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der));
        parsed.verify(key("CA").getPublic());
        assertEquals(2, parsed.getRevokedCertificates().size());
        // The revoked entry for serial 1 keeps its own extensions through the copy.
        assertTrue(parsed.getRevokedCertificate(BigInteger.ONE).hasExtensions());
        // The same serial 1 entry is appended a second time, and the count of 3 below shows
        // duplicates are kept.
        call(crl, "add_revoked", ((RubyArray) call(old, "revoked")).getList().get(0));
        // A digest given by name re-signs the CRL and replaces the earlier SHA-256 signature
        // algorithm.
        call(crl, "sign", rubyKey("CA"), str("sha224"));
        assertEquals("sha224WithRSAEncryption", call(crl, "signature_algorithm").toString());
        assertEquals(3, ((RubyArray) call(crl, "revoked")).getList().size());
    }

    @Test
    public void badInputRaises() {
        raises("OpenSSL::X509::CRLError", () -> create("X509::CRL", str("not a CRL")));
        raises("OpenSSL::X509::CRLError", () -> call(create("X509::CRL"), "to_der"));
        raises("OpenSSL::PKey::PKeyError", () -> create("PKey::RSA", str("not a key")));
    }
}
