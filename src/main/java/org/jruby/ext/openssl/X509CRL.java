/*
 * Keeps a CRL's version, issuer, update times, revoked entries and extensions as Ruby-visible
 * fields, alongside the Bouncy Castle CRL they came from or were signed into. new with DER parses
 * crl and fills the fields from it. Setters change only the fields, and sign builds and signs a
 * fresh crl from them. to_der, to_pem, verify and signature_algorithm use crl, while to_text and
 * inspect print the fields.
 */
package org.jruby.ext.openssl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.cert.X509CRLEntryHolder;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::CRL: its fields, and the signed CRL that sign builds from them or that new parses. */
public class X509CRL extends RubyObject {
    private long version;
    /**
     * These start as nil; sign needs issuer to be an X509::Name and last_update a Time.
     */
    private IRubyObject issuer, lastUpdate, nextUpdate;
    private List<IRubyObject> revoked = new ArrayList<>(), extensions = new ArrayList<>();
    /**
     * Null until new parses DER or sign succeeds; DER output and verify depend on it.
     */
    X509CRLHolder crl;

    public X509CRL(Ruby runtime, RubyClass type) { super(runtime, type); issuer = lastUpdate = nextUpdate = runtime.getNil(); }

    public IRubyObject initialize(ThreadContext context, IRubyObject[] args, Block block) {
        // Without arguments the CRL stays empty, with nil issuer and times and no signed CRL.
        if (args.length == 0) return this;
        try {
            crl = new X509CRLHolder(OpenSSL.der(((RubyString) args[0]).getBytes()));
        } catch (Exception e) {
            throw OpenSSL.newError(runtime, "X509::CRLError", "invalid CRL", e);
        }
        // Bouncy Castle numbers versions from 1 and Ruby from 0: a v2 CRL gives getVersionNumber 2
        // and version 1.
        version = crl.toASN1Structure().getVersionNumber() - 1;
        issuer = new X509.Name(runtime, crl.getIssuer());
        lastUpdate = runtime.newTime(crl.getThisUpdate());
        nextUpdate = crl.getNextUpdate() == null ? context.nil : runtime.newTime(crl.getNextUpdate());
        // Entries are copied into Revoked objects carrying serial, date and extensions, so sign
        // can rebuild them later.
        for (X509CRLEntryHolder entry : (Collection<X509CRLEntryHolder>) crl.getRevokedCertificates()) {
            revoked.add(new X509.Revoked(runtime, entry.getSerialNumber(), entry.getRevocationDate(), entry.getExtensions()));
        }
        Extensions all = crl.getExtensions();
        // A CRL without an extensions block yields an empty list rather than an error.
        for (ASN1ObjectIdentifier oid : all == null ? new ASN1ObjectIdentifier[0] : all.getExtensionOIDs()) extensions.add(new X509.Extension(runtime, all.getExtension(oid)));
        return this;
    }

    public IRubyObject initialize_copy(IRubyObject original) {
        X509CRL other = (X509CRL) original;
        version = other.version;
        issuer = other.issuer;
        lastUpdate = other.lastUpdate;
        nextUpdate = other.nextUpdate;
        // Fresh lists mean that adding to the copy leaves the original's lists alone; the entries
        // themselves and crl are shared.
        revoked = new ArrayList<>(other.revoked);
        extensions = new ArrayList<>(other.extensions);
        crl = other.crl;
        return this;
    }

    public IRubyObject version() { return runtime.newFixnum(version); }

    public IRubyObject set_version(IRubyObject version) { this.version = ((RubyInteger) version).getLongValue(); return version; }

    public IRubyObject issuer() { return issuer; }

    public IRubyObject set_issuer(IRubyObject issuer) { return this.issuer = issuer; }

    public IRubyObject last_update() { return lastUpdate; }

    public IRubyObject set_last_update(ThreadContext context, IRubyObject time) { return lastUpdate = time; }

    public IRubyObject next_update() { return nextUpdate; }

    public IRubyObject set_next_update(ThreadContext context, IRubyObject time) { return nextUpdate = time; }

    public RubyArray revoked() { return runtime.newArray(revoked); }

    /**
     * The array's elements are copied into a new list, so later changes to the Ruby array are not
     * seen.
     */
    public IRubyObject set_revoked(IRubyObject list) { revoked = new ArrayList<>(((RubyArray) list).getList()); return list; }

    public IRubyObject add_revoked(ThreadContext context, IRubyObject entry) { revoked.add(entry); return entry; }

    public RubyArray extensions() { return runtime.newArray(extensions); }

    public IRubyObject set_extensions(IRubyObject list) { extensions = new ArrayList<>(((RubyArray) list).getList()); return list; }

    public IRubyObject add_extension(IRubyObject extension) { extensions.add(extension); return extension; }

    /** Builds and signs a new CRL from the fields; digest is a Digest class or a digest name. */
    public IRubyObject sign(ThreadContext context, IRubyObject key, IRubyObject digest) {
        try {
            X509v2CRLBuilder builder = new X509v2CRLBuilder(((X509.Name) issuer).name, date(lastUpdate));
            if (!nextUpdate.isNil()) builder.setNextUpdate(date(nextUpdate));
            // Each revoked entry must be an X509::Revoked and each extension an X509::Extension; a
            // wrong type throws and becomes CRLError.
            for (IRubyObject entry : revoked) builder.addCRLEntry(((X509.Revoked) entry).serial, ((X509.Revoked) entry).time, ((X509.Revoked) entry).extensions);
            for (IRubyObject extension : extensions) builder.addExtension(((X509.Extension) extension).extension);
            // The algorithm name is the digest name followed by withRSA, so a digest named SHA256
            // gives SHA256withRSA; the key must hold an RSA private key.
            crl = builder.build(new JcaContentSignerBuilder(OpenSSL.digestName(digest) + "withRSA").build(((PKey.RSA) key).privateKey));
        } catch (Exception e) {
            throw OpenSSL.newError(runtime, "X509::CRLError", "cannot sign CRL: " + e.getMessage(), e);
        }
        return this;
    }

    private static Date date(IRubyObject time) { return ((RubyTime) time).getJavaDate(); }

    public IRubyObject verify(ThreadContext context, IRubyObject key) {
        try {
            // Any failure, including an unsigned CRL or a key of the wrong class, reports false
            // rather than raising.
            return runtime.newBoolean(crl.isSignatureValid(new JcaContentVerifierProviderBuilder().build(((PKey.RSA) key).publicKey)));
        } catch (Exception e) {
            return runtime.getFalse();
        }
    }

    private String algorithm() {
        // Before parsing or signing there is no algorithm, and the name shows as NULL.
        return crl == null ? "NULL" : ASN1.name(crl.toASN1Structure().getSignatureAlgorithm().getAlgorithm().getId(), 1);
    }

    public IRubyObject signature_algorithm() { return runtime.newString(algorithm()); }

    private byte[] der() {
        try {
            // With crl still null, the call throws and is reported as an unsigned CRL.
            return crl.getEncoded();
        } catch (Exception e) {
            throw OpenSSL.newError(runtime, "X509::CRLError", "CRL is not signed", e);
        }
    }

    public IRubyObject to_der(ThreadContext context) { return runtime.newString(der()); }

    public IRubyObject to_pem(ThreadContext context) { return runtime.newString(OpenSSL.pem("X509 CRL", der())); }

    public IRubyObject to_text(ThreadContext context) {
        // Example: version 1 prints as Version 2 (0x1), the 1-based number followed by the stored
        // value in hex.
        String text = "Certificate Revocation List (CRL):\n    Version " + (version + 1) + " (0x" + Long.toHexString(version) + ")\n    Signature Algorithm: "
            + algorithm() + "\n    Issuer: " + issuer + "\n    Last Update: " + lastUpdate + "\n    Next Update: " + nextUpdate + "\n";
        // Extensions and entries print through their toString forms, one per line.
        for (IRubyObject extension : extensions) text += "    Extension: " + extension + "\n";
        for (IRubyObject entry : revoked) text += "    Revoked: " + entry + "\n";
        return runtime.newString(text);
    }

    public IRubyObject inspect() {
        return runtime.newString("#<OpenSSL::X509::CRL issuer=" + issuer + ", last_update=" + lastUpdate + ", next_update=" + nextUpdate + ">");
    }

    public IRubyObject op_equal(ThreadContext context, IRubyObject other) {
        // A CRL that was never parsed or signed equals nothing, not even itself.
        return runtime.newBoolean(other instanceof X509CRL && crl != null && crl.equals(((X509CRL) other).crl));
    }
}
