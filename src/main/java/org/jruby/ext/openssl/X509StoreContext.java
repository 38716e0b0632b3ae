/*
 * Builds an X.509 chain from a leaf to a store certificate and reports the first failed check as
 * an OpenSSL verification code. verify starts the chain at the leaf. check then extends it issuer
 * by issuer, trying the store's certificates before the untrusted list, until it reaches a
 * self-signed certificate. It then tests, in order, that the root is in the store, purpose, trust,
 * the leaf's CRL, signatures and validity. Failures go through fail, so errorDepth, and from it
 * currentCert, point at the failing certificate. The setters only affect later verify calls, and
 * cleanup clears the results.
 */
package org.jruby.ext.openssl;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyTime;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::StoreContext: the chain from a leaf to a trusted certificate of a store, and its checks. */
public class X509StoreContext extends RubyObject {
    /** OpenSSL's verification codes, their constant names and their texts. */
    static final String[][] ERRORS = {{"0", "V_OK", "ok"}, {"2", "V_ERR_UNABLE_TO_GET_ISSUER_CERT", "unable to get issuer certificate"},
        {"3", "V_ERR_UNABLE_TO_GET_CRL", "unable to get certificate CRL"}, {"7", "V_ERR_CERT_SIGNATURE_FAILURE", "certificate signature failure"},
        {"8", "V_ERR_CRL_SIGNATURE_FAILURE", "CRL signature failure"}, {"9", "V_ERR_CERT_NOT_YET_VALID", "certificate is not yet valid"},
        {"10", "V_ERR_CERT_HAS_EXPIRED", "certificate has expired"}, {"12", "V_ERR_CRL_HAS_EXPIRED", "CRL has expired"},
        {"18", "V_ERR_DEPTH_ZERO_SELF_SIGNED_CERT", "self-signed certificate"},
        {"19", "V_ERR_SELF_SIGNED_CERT_IN_CHAIN", "self-signed certificate in certificate chain"},
        {"20", "V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY", "unable to get local issuer certificate"},
        {"23", "V_ERR_CERT_REVOKED", "certificate revoked"}, {"26", "V_ERR_INVALID_PURPOSE", "unsuitable certificate purpose"},
        {"27", "V_ERR_CERT_UNTRUSTED", "certificate not trusted"}};
    /** The extended key usage (1.3.6.1.5.5.7.3.n) that each PURPOSE_ and TRUST_ constant asks for. */
    private static final String[] PURPOSES = {null, "2", "1", null, "4"}, TRUSTS = {null, null, "2", "1", "4"};

    private X509.Store store;
    private X509.Certificate cert;
    private List<IRubyObject> untrusted = new ArrayList<>(), chain;
    private Date time;
    /**
     * flags is tested only for bit 4 (V_FLAG_CRL_CHECK). A purpose or trust of 0 skips its check.
     * Other values index PURPOSES and TRUSTS, so a value above 4 throws inside check and surfaces
     * as X509::StoreError.
     */
    private long flags, purpose, trust, error, errorDepth;
    private IRubyObject currentCert, currentCrl;

    public X509StoreContext(Ruby runtime, RubyClass type) { super(runtime, type); currentCert = currentCrl = runtime.getNil(); }

    static void defineConstants(RubyModule x509) {
        for (String[] error : ERRORS) x509.setConstant(error[1], x509.getRuntime().newFixnum(Long.parseLong(error[0])));
        OpenSSL.defineConstants(x509, "V_FLAG_CRL_CHECK 4 PURPOSE_SSL_CLIENT 1 PURPOSE_SSL_SERVER 2 PURPOSE_SMIME_SIGN 4 TRUST_SSL_CLIENT 2 TRUST_SSL_SERVER 3 TRUST_EMAIL 4");
    }

    /** The error code of cert through the untrusted chain against the store, for PKCS7 and SSLSocket. */
    static long verify(ThreadContext context, X509.Store store, X509.Certificate cert, List<IRubyObject> untrusted) {
        // A fresh context means time is now, flags are zero so no CRL is checked, and no purpose
        // or trust is required.
        X509StoreContext verifier = new X509StoreContext(context.runtime, OpenSSL.type(context.runtime, "X509::StoreContext"));
        verifier.initialize(context, new IRubyObject[] {store, cert, context.runtime.newArray(untrusted)});
        verifier.verify(context);
        return verifier.error;
    }

    public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
        store = (X509.Store) args[0];
        if (args.length > 1 && !args[1].isNil()) cert = (X509.Certificate) args[1];
        if (args.length > 2 && !args[2].isNil()) untrusted = ((RubyArray) args[2]).getList();
        return this;
    }

    public IRubyObject verify(ThreadContext context) {
        // The chain is rebuilt from the leaf on every call, so a second verify does not extend the
        // previous chain.
        chain = new ArrayList<>(List.of(cert));
        currentCrl = context.nil;
        try {
            error = check(time == null ? new Date() : time);
        } catch (Exception e) {
            throw OpenSSL.newError(runtime, "X509::StoreError", "verification failed: " + e.getMessage(), e);
        }
        // On success the leaf becomes the current certificate; on failure errorDepth indexes the
        // certificate that failed.
        if (error == 0) errorDepth = 0;
        currentCert = chain.get((int) errorDepth);
        return runtime.newBoolean(error == 0);
    }

    private long check(Date at) throws Exception {
        for (X509.Certificate last = cert; !isSelfSigned(last.cert); ) {
            X509.Certificate issuer = findIssuer(store.certs, last);
            if (issuer == null) issuer = findIssuer(untrusted, last);
            // No issuer was found: the code is 2 if the last certificate is itself a store
            // certificate, else 20, at that certificate's depth. For example, a leaf whose issuer
            // is in neither list gives the chain [leaf] and 20 at depth 0.
            if (issuer == null) return fail(store.certs.contains(last) ? 2 : 20, chain.size() - 1);
            chain.add(last = issuer);
        }
        int top = chain.size() - 1;
        X509.Certificate root = (X509.Certificate) chain.get(top);
        // A lone self-signed leaf that is not in the store gives 18 at depth 0. A
        // three-certificate chain ending in an unknown root gives 19 at depth 2.
        if (!store.certs.contains(root)) return fail(top == 0 ? 18 : 19, top);
        if (purpose > 0 && !hasUsage(cert.cert, PURPOSES[(int) purpose])) return fail(26, 0);
        if (trust > 0 && !hasUsage(root.cert, TRUSTS[(int) trust])) return fail(27, top);
        // CRL checking covers only the leaf and runs before any signature check. So a revoked leaf
        // whose chain also has a bad signature reports 23 at depth 0.
        long revocation = (flags & 4) != 0 ? checkCrl(at) : 0;
        if (revocation != 0) return fail(revocation, 0);
        // Goes from the root down, so the failure nearest the root wins: an expired CA above an
        // expired leaf gives 10 at the CA's depth, not 0.
        for (int depth = top; depth >= 0; depth--) {
            X509Certificate c = ((X509.Certificate) chain.get(depth)).cert;
            if (depth < top && !isSignedBy(c, ((X509.Certificate) chain.get(depth + 1)).cert)) return fail(7, depth);
            if (c.getNotBefore().after(at)) return fail(9, depth);
            if (c.getNotAfter().before(at)) return fail(10, depth);
        }
        return 0;
    }

    private long fail(long code, int depth) { errorDepth = depth; return code; }

    private static boolean isSelfSigned(X509Certificate c) { return c.getSubjectX500Principal().equals(c.getIssuerX500Principal()); }

    private X509.Certificate findIssuer(List<IRubyObject> candidates, X509.Certificate subject) {
        for (IRubyObject candidate : candidates) {
            X509.Certificate issuer = (X509.Certificate) candidate;
            // Certificates already in the chain are skipped, so two certificates naming each other
            // as issuer end the walk with null instead of looping; the first name match wins.
            if (!chain.contains(issuer) && issuer.cert.getSubjectX500Principal().equals(subject.cert.getIssuerX500Principal())) return issuer;
        }
        return null;
    }

    private static boolean hasUsage(X509Certificate c, String usage) throws Exception {
        // A missing extended key usage extension passes. For PURPOSE_SSL_SERVER (2), PURPOSES[2]
        // is 1, so the list must contain 1.3.6.1.5.5.7.3.1.
        return c.getExtendedKeyUsage() == null || c.getExtendedKeyUsage().contains("1.3.6.1.5.5.7.3." + usage);
    }

    private static boolean isSignedBy(X509Certificate c, X509Certificate issuer) {
        try {
            c.verify(issuer.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** Checks the leaf against the store's CRL of its issuer. */
    private long checkCrl(Date at) throws Exception {
        // The CRL signer is chain[1], or the leaf itself when the chain is only a self-signed
        // leaf, since min(1, size - 1) is 0 then.
        X509Certificate leaf = cert.cert, issuer = ((X509.Certificate) chain.get(Math.min(1, chain.size() - 1))).cert;
        for (IRubyObject candidate : store.crls) {
            X509CRLHolder crl = ((X509CRL) candidate).crl;
            if (!crl.getIssuer().equals(X500Name.getInstance(leaf.getIssuerX500Principal().getEncoded()))) continue;
            currentCrl = candidate;
            // Only the first CRL naming the leaf's issuer is used. A bad signature gives 8 before
            // expiry (12) or revocation (23) is looked at.
            if (!crl.isSignatureValid(new JcaContentVerifierProviderBuilder().build(issuer.getPublicKey()))) return 8;
            if (crl.getNextUpdate() != null && crl.getNextUpdate().before(at)) return 12;
            return crl.getRevokedCertificate(leaf.getSerialNumber()) == null ? 0 : 23;
        }
        // With CRL checking on, a leaf whose issuer has no CRL in the store fails with 3.
        return 3;
    }

    public IRubyObject chain(ThreadContext context) { return chain == null ? context.nil : runtime.newArray(chain); }

    public IRubyObject error(ThreadContext context) { return runtime.newFixnum(error); }

    public IRubyObject set_error(IRubyObject code) { error = ((RubyInteger) code).getLongValue(); return code; }

    public IRubyObject error_string(ThreadContext context) {
        // Matches the code's decimal text, so 10 finds "certificate has expired"; a code outside
        // the table, such as 5, gets the fallback text.
        for (String[] known : ERRORS) if (known[0].equals(String.valueOf(error))) return runtime.newString(known[2]);
        return runtime.newString("unknown certificate verification error");
    }

    public IRubyObject error_depth(ThreadContext context) { return runtime.newFixnum(errorDepth); }

    public IRubyObject current_cert(ThreadContext context) { return currentCert; }

    public IRubyObject current_crl(ThreadContext context) { return currentCrl; }

    public IRubyObject set_time(IRubyObject time) { this.time = ((RubyTime) time).getJavaDate(); return time; }

    public IRubyObject set_flags(ThreadContext context, IRubyObject flags) {
        this.flags = ((RubyInteger) flags).getLongValue();
        return flags;
    }

    public IRubyObject set_purpose(ThreadContext context, IRubyObject purpose) {
        this.purpose = ((RubyInteger) purpose).getLongValue();
        return purpose;
    }

    public IRubyObject set_trust(ThreadContext context, IRubyObject trust) {
        this.trust = ((RubyInteger) trust).getLongValue();
        return trust;
    }

    public IRubyObject cleanup(ThreadContext context) {
        // Clears results but not settings: store, cert, untrusted, time, flags, purpose and trust
        // stay for the next verify.
        error = errorDepth = 0;
        chain = null;
        currentCert = currentCrl = context.nil;
        return this;
    }
}
