/*
 * Checks PKCS7 signing, S/MIME round trips, envelope encryption and step-by-step construction.
 * Each test signs or encrypts with a Signer certificate issued by a self-signed CA and Signer's
 * private key. It then verifies against a store holding that CA, an empty store, or flags that
 * change how the signer is found.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.cert.X509Certificate;
import org.jruby.RubyArray;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class PKCS7Test extends OpenSSLTestCase {
    /**
     * The superclass constructor runs first, so runtime is ready for create; cert and key are
     * blank finals assigned in the constructor body.
     */
    private final IRubyObject pkcs7 = OpenSSL.type(runtime, "PKCS7"), store = create("X509::Store"), cert, key;
    private final X509Certificate signer = certificate("Signer", "CA", days(30));

    public PKCS7Test() throws Exception {
        call(store, "add_cert", rubyCertificate(certificate("CA", "CA", days(30))));
        cert = rubyCertificate(signer);
        key = rubyKey("Signer");
    }

    /**
     * Verifies with no extra certificates and the given store, leaving data and flags at their
     * defaults.
     */
    private IRubyObject verify(IRubyObject p7, IRubyObject trusted) { return call(p7, "verify", runtime.newArray(), trusted); }

    @Test
    public void signsAndVerifiesThroughSmime() {
        IRubyObject p7 = call(pkcs7, "sign", cert, key, str("hello\nworld"));
        assertEquals(runtime.newSymbol("signed"), call(p7, "type"));
        assertEquals("[CN=CA, serial " + signer.getSerialNumber() + "]", call(p7, "signers").toString());
        String smime = call(pkcs7, "write_smime", p7).toString();
        assertTrue(smime.contains("application/x-pkcs7-mime; smime-type=signed-data"));
        IRubyObject read = call(pkcs7, "read_smime", str(smime));
        assertEquals(runtime.getTrue(), verify(read, store));
        // An empty store holds no CA, so the same message fails.
        assertEquals(runtime.getFalse(), verify(read, create("X509::Store")));
        IRubyObject flags = constant("PKCS7", "NOVERIFY");
        // NOVERIFY skips the signer's chain, so even the empty store passes. NOINTERN with no
        // extra certificates leaves no signer certificate to use, so even the CA store fails.
        assertEquals(runtime.getTrue(), call(read, "verify", runtime.newArray(), create("X509::Store"), runtime.getNil(), flags));
        assertEquals(runtime.getFalse(), call(read, "verify", runtime.newArray(), store, runtime.getNil(), constant("PKCS7", "NOINTERN")));
    }

    @Test
    public void detachedSignatureCoversTheSignedPart() {
        IRubyObject p7 = call(pkcs7, "sign", cert, key, str("hello\nworld"), runtime.getNil(), constant("PKCS7", "DETACHED"));
        assertEquals(runtime.getTrue(), call(p7, "detached?"));
        String smime = call(pkcs7, "write_smime", p7).toString();
        assertTrue(smime.contains("multipart/signed"));
        assertEquals(runtime.getTrue(), verify(call(pkcs7, "read_smime", str(smime)), store));
        // Changing one letter of the signed text breaks the digest, so verification fails.
        assertEquals(runtime.getFalse(), verify(call(pkcs7, "read_smime", str(smime.replace("world", "World"))), store));
    }

    @Test
    public void encryptsForARecipientAndDecrypts() throws Exception {
        IRubyObject p7 = create("PKCS7", call(call(pkcs7, "encrypt", runtime.newArray(cert), str("secret"), str("AES-256-CBC")), "to_pem"));
        assertEquals(runtime.newSymbol("enveloped"), call(p7, "type"));
        IRubyObject recipient = ((RubyArray) call(p7, "recipients")).getList().get(0);
        assertEquals(num(signer.getSerialNumber().longValue()), call(recipient, "serial"));
        assertEquals("CN=CA", call(recipient, "issuer").toString());
        // A 2048-bit RSA key encrypts the content key to 256 bytes, which hex doubles to 512
        // characters.
        assertEquals(256, hex(call(recipient, "enc_key")).length() / 2);
        assertEquals("secret", call(p7, "decrypt", key).toString());
        assertEquals("secret", call(p7, "decrypt", key, cert).toString());
        // A key that is not the recipient's cannot unwrap the content key.
        raises("OpenSSL::PKCS7::PKCS7Error", () -> call(p7, "decrypt", rubyKey("other")));
    }

    @Test
    public void buildsASignedMessageStepByStep() throws Exception {
        IRubyObject p7 = create("PKCS7");
        call(p7, "type=", runtime.newSymbol("signed"));
        call(p7, "data=", str("data"));
        // Signed content with no signer yet does not verify.
        assertEquals(runtime.getFalse(), verify(p7, store));
        call(p7, "add_signer", create("PKCS7::SignerInfo", cert, key, str("SHA1")));
        call(p7, "add_certificate", cert);
        call(p7, "add_crl", crl("CA"));
        call(p7, "data=", str("data"));
        // Round-tripping through DER shows the signer, certificate and CRL are all written out.
        IRubyObject parsed = create("PKCS7", call(p7, "to_der"));
        assertEquals(1, ((RubyArray) call(parsed, "crls")).getList().size());
        assertEquals(runtime.getTrue(), verify(parsed, store));
        IRubyObject copy = call(parsed, "dup");
        assertEquals(call(parsed, "to_s"), call(copy, "to_pem"));
        // Setting RC2-40 as the cipher raises, as does parsing garbage through new or read_smime.
        raises("OpenSSL::PKCS7::PKCS7Error", () -> call(copy, "cipher=", str("RC2-40")));
        raises("OpenSSL::PKCS7::PKCS7Error", () -> create("PKCS7", str("garbage")));
        raises("OpenSSL::PKCS7::PKCS7Error", () -> call(pkcs7, "read_smime", str("garbage")));
    }
}
