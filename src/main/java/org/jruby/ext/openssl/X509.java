/*
 * Wraps JDK and Bouncy Castle certificate objects as Ruby objects. Certificate parses or adopts a
 * JDK X509Certificate, Store collects certificates and CRLs, and Name, Revoked and Extension carry
 * the pieces that X509CRL reads and builds. Their toString forms are what the CRL text output
 * prints.
 */
package org.jruby.ext.openssl;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extensions;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** The supporting classes of OpenSSL::X509: Certificate, Name, Revoked and Extension. */
public class X509 {
    public static class Certificate extends RubyObject {
        /**
         * Null until initialize or wrap sets it; toString, equals and hashCode need it set.
         */
        X509Certificate cert;

        public Certificate(Ruby runtime, RubyClass type) { super(runtime, type); }

        /**
         * Builds a Certificate without calling initialize; the cast fails for a certificate that
         * is not X.509.
         */
        static Certificate wrap(Ruby runtime, java.security.cert.Certificate cert) {
            Certificate certificate = new Certificate(runtime, OpenSSL.type(runtime, "X509::Certificate"));
            certificate.cert = (X509Certificate) cert;
            return certificate;
        }

        @JRubyMethod
        public IRubyObject initialize(ThreadContext context, IRubyObject pemOrDer) {
            try {
                // The X.509 factory reads both PEM and DER bytes, so either encoding works here.
                cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(((RubyString) pemOrDer).getBytes()));
            } catch (Exception e) {
                throw OpenSSL.newError(runtime, "OpenSSLError", "invalid certificate", e);
            }
            return this;
        }

        public String toString() { return cert.getSubjectX500Principal().getName(); }

        /**
         * Equality and hash come from the JDK certificate, so two objects holding the same
         * certificate compare equal.
         */
        public boolean equals(Object other) { return other instanceof Certificate && cert.equals(((Certificate) other).cert); }

        public int hashCode() { return cert.hashCode(); }
    }

    public static class Store extends RubyObject {
        /**
         * Objects are kept in the order added, with no type check and with duplicates allowed.
         */
        final List<IRubyObject> certs = new ArrayList<>(), crls = new ArrayList<>();

        public Store(Ruby runtime, RubyClass type) { super(runtime, type); }

        @JRubyMethod
        public IRubyObject add_cert(IRubyObject cert) { certs.add(cert); return this; }

        @JRubyMethod
        public IRubyObject add_crl(IRubyObject crl) { crls.add(crl); return this; }
    }

    public static class Name extends RubyObject {
        final X500Name name;

        Name(Ruby runtime, X500Name name) { super(runtime, OpenSSL.type(runtime, "X509::Name")); this.name = name; }

        public String toString() { return name.toString(); }
    }

    public static class Revoked extends RubyObject {
        /**
         * X509CRL.sign passes these three fields into each CRL entry it builds.
         */
        final BigInteger serial;
        final Date time;
        final Extensions extensions;

        Revoked(Ruby runtime, BigInteger serial, Date time, Extensions extensions) {
            super(runtime, OpenSSL.type(runtime, "X509::Revoked"));
            this.serial = serial;
            this.time = time;
            this.extensions = extensions;
        }

        /**
         * Prints the serial in decimal and the time as an ISO-8601 instant in UTC.
         */
        public String toString() { return "serial " + serial + ", revoked " + time.toInstant(); }
    }

    public static class Extension extends RubyObject {
        final org.bouncycastle.asn1.x509.Extension extension;

        Extension(Ruby runtime, org.bouncycastle.asn1.x509.Extension extension) {
            super(runtime, OpenSSL.type(runtime, "X509::Extension"));
            this.extension = extension;
        }

        /**
         * Shows the OID's name as ASN1.name resolves it, with ", critical" appended for critical
         * extensions.
         */
        public String toString() { return ASN1.name(extension.getExtnId().getId(), 1) + (extension.isCritical() ? ", critical" : ""); }
    }
}
