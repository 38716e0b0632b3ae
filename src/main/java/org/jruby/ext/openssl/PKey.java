/*
 * Parses a PEM string into the JDK private and public keys that other classes read straight from
 * the fields. A key pair fills both fields, a PKCS#8 private key gets its public half rebuilt from
 * the modulus and public exponent, and a bare public key leaves the private key null.
 */
package org.jruby.ext.openssl;

import java.io.StringReader;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::PKey: RSA keys read from PEM. */
public class PKey {
    public static class RSA extends RubyObject {
        /**
         * Null when the PEM held only a public key; the TLS and CRL signing code read this field
         * directly.
         */
        PrivateKey privateKey;
        PublicKey publicKey;

        public RSA(Ruby runtime, RubyClass type) { super(runtime, type); }

        @JRubyMethod
        public IRubyObject initialize(ThreadContext context, IRubyObject pem) {
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            try (PEMParser parser = new PEMParser(new StringReader(pem.asJavaString()))) {
                // Only the first PEM object is read; any later blocks in the string are ignored.
                Object key = parser.readObject();
                if (key instanceof PEMKeyPair) {
                    KeyPair pair = converter.getKeyPair((PEMKeyPair) key);
                    privateKey = pair.getPrivate();
                    publicKey = pair.getPublic();
                } else if (key instanceof PrivateKeyInfo) {
                    // The cast requires an RSA key with CRT parameters; any other key type throws
                    // here and is reported as PKeyError.
                    RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) (privateKey = converter.getPrivateKey((PrivateKeyInfo) key));
                    publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(rsa.getModulus(), rsa.getPublicExponent()));
                } else {
                    publicKey = converter.getPublicKey((SubjectPublicKeyInfo) key);
                }
            } catch (Exception e) {
                // Every failure, from unreadable PEM to a cast on an unexpected object type,
                // surfaces as this one error.
                throw OpenSSL.newError(runtime, "PKey::PKeyError", "Neither PUB key nor PRIV key", e);
            }
            return this;
        }
    }
}
