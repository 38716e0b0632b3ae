/*
 * Gives every test a new JRuby runtime with the extension loaded, plus helpers that build keys,
 * certificates and CRLs with BouncyCastle and hand them to Ruby. key caches one RSA pair per name,
 * and certificate and crl sign with the issuer name's key. So passing the same name as subject and
 * issuer yields a self-signed certificate that others naming it as issuer chain to. call, create
 * and raises wrap Ruby method dispatch and exception checks.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.function.ThrowingRunnable;

/** Loads the extension into a fresh runtime, as the host does on require 'openssl'. */
public abstract class OpenSSLTestCase {
    protected final Ruby runtime = new Ruby();
    protected final ThreadContext context = runtime.getCurrentContext();
    protected final RubyModule openssl;

    /**
     * JUnit builds a new instance per test method, so each test runs in its own runtime with its
     * own module state.
     */
    protected OpenSSLTestCase() { OpenSSL.load(runtime); openssl = runtime.getModule("OpenSSL"); }

    private static final Map<String, KeyPair> KEYS = new HashMap<>();
    /**
     * Shared across tests and incremented per certificate, so serials stay distinct within a run
     * and a CRL can revoke one certificate by serial.
     */
    private static long serial = 1;

    /** An RSA key pair, one per name for the whole test run. */
    protected static synchronized KeyPair key(String name) throws Exception {
        if (!KEYS.containsKey(name)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // 2048-bit keys make RSA-encrypted data 256 bytes, which PKCS7Test checks.
            generator.initialize(2048);
            KEYS.put(name, generator.generateKeyPair());
        }
        return KEYS.get(name);
    }

    /** A certificate for CN=subject signed by CN=issuer's key, valid until notAfter, with the given extended key usages. */
    protected static X509Certificate certificate(String subject, String issuer, Date notAfter, KeyPurposeId... usages) throws Exception {
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuer), BigInteger.valueOf(serial++),
            new Date(System.currentTimeMillis() - 3600000), notAfter, new X500Name("CN=" + subject), key(subject).getPublic());
        // Without usages the certificate is a CA (basic constraints true). With usages it is an
        // end-entity certificate carrying a non-critical extended key usage extension.
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(usages.length == 0));
        if (usages.length > 0) builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(usages));
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(key(issuer).getPrivate());
        return new JcaX509CertificateConverter().getCertificate(builder.build(signer));
    }

    /** A CRL of CN=issuer, signed by its key, that revokes the serials, with CRL number 5. */
    protected IRubyObject crl(String issuer, BigInteger... serials) throws Exception {
        // thisUpdate a day back and nextUpdate 30 days ahead keep the CRL current for a check made
        // now.
        X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name("CN=" + issuer), days(-1));
        builder.setNextUpdate(days(30));
        for (BigInteger serial : serials) builder.addCRLEntry(serial, days(-2), CRLReason.keyCompromise);
        builder.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(5)));
        byte[] der = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(key(issuer).getPrivate())).getEncoded();
        return create("X509::CRL", str(OpenSSL.pem("X509 CRL", der)));
    }

    /**
     * The long literal keeps the product from overflowing int: 30 days is 2,592,000,000 ms, above
     * the int maximum of 2,147,483,647.
     */
    protected static Date days(int days) { return new Date(System.currentTimeMillis() + days * 86400000L); }

    protected IRubyObject rubyCertificate(X509Certificate certificate) throws Exception {
        return create("X509::Certificate", runtime.newString(certificate.getEncoded()));
    }

    protected IRubyObject rubyKey(String name) throws Exception {
        // The JCA encoding of an RSA private key is PKCS#8, hence the PRIVATE KEY PEM label.
        return create("PKey::RSA", str(OpenSSL.pem("PRIVATE KEY", key(name).getPrivate().getEncoded())));
    }

    protected IRubyObject call(IRubyObject receiver, String name, IRubyObject... args) { return receiver.callMethod(context, name, args); }

    protected IRubyObject create(String path, IRubyObject... args) { return call(OpenSSL.type(runtime, path), "new", args); }

    protected IRubyObject constant(String module, String name) { return ((RubyModule) openssl.getConstantAt(module)).getConstantAt(name); }

    protected String hex(IRubyObject string) { return Hex.toHexString(((RubyString) string).getBytes()); }

    protected IRubyObject num(long value) { return runtime.newFixnum(value); }

    protected IRubyObject str(String value) { return runtime.newString(value); }

    protected void raises(String errorClass, ThrowingRunnable code) {
        // Passes only when a Ruby exception is raised and its class name matches exactly, so a
        // subclass does not satisfy it.
        assertEquals(errorClass, assertThrows(RaiseException.class, code).getExceptionClass().getName());
    }
}
