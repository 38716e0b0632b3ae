/*
 * Represents PKCS#7 messages of type signed, enveloped or data, keeping their parts as Ruby
 * objects and their encoding as DER. A message is built by sign or encrypt, or by set_type,
 * add_signer, add_recipient and add_certificate followed by add_data, which generates the DER with
 * Bouncy Castle's CMS generators from the parts present at that moment. initialize and read_smime
 * parse DER into type, signers, recipients, certificates, crls and data. verify, decrypt, to_der,
 * to_pem and write_smime all work from the stored DER, so add_data or parsing must have run first.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::PKCS7: signed, enveloped and data messages over Bouncy Castle's CMS, and their S/MIME form. */
public class PKCS7 extends RubyObject {
    /**
     * Flag bits that callers pass as a flags argument; the same values are exported as constants
     * on the Ruby class.
     */
    private static final int NOCERTS = 0x2, NOINTERN = 0x10, NOVERIFY = 0x20, DETACHED = 0x40, BINARY = 0x80;
    /**
     * Cipher names are in upper case, and set_cipher upper-cases its argument before the lookup.
     */
    private static final Map<String, ASN1ObjectIdentifier> CIPHERS = Map.of("AES-128-CBC", CMSAlgorithm.AES128_CBC,
        "AES-192-CBC", CMSAlgorithm.AES192_CBC, "AES-256-CBC", CMSAlgorithm.AES256_CBC, "DES-EDE3-CBC", CMSAlgorithm.DES_EDE3_CBC);
    /**
     * type selects what add_data generates: "signed", "enveloped", or anything else for plain
     * data. It is null on an empty message. cipher is a key of CIPHERS.
     */
    private String type, cipher = "AES-128-CBC";
    private boolean detached;
    private List<IRubyObject> signers = new ArrayList<>(), recipients = new ArrayList<>(), certificates = new ArrayList<>(), crls = new ArrayList<>();
    /**
     * data is the content as signed or encrypted. der is the encoded message, and stays null until
     * add_data or parsing sets it.
     */
    private byte[] data, der;

    public PKCS7(Ruby runtime, RubyClass type) { super(runtime, type); }

    private static RaiseException error(Ruby runtime, String message, Exception cause) {
        return OpenSSL.newError(runtime, "PKCS7::PKCS7Error", message, cause);
    }

    private static long flags(IRubyObject[] args, int index) {
        // Missing flags count as 0; a flag that is given must be an Integer.
        return args.length > index ? ((RubyInteger) args[index]).getLongValue() : 0;
    }

    /** The data as signed or encrypted: text lines end in CRLF unless the BINARY flag is given. */
    private static IRubyObject canonical(IRubyObject data, long flags) {
        String text = new String(((RubyString) data).getBytes(), StandardCharsets.ISO_8859_1);
        // Both a lone LF and CRLF become CRLF, so "a\nb\r\n" becomes "a\r\nb\r\n". A lone CR is
        // left alone.
        return (flags & BINARY) != 0 ? data : data.getRuntime().newString(text.replaceAll("\r?\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    private static PKCS7 create(Ruby runtime, String type) {
        // allocate skips initialize, so the new object has no DER until add_data runs.
        PKCS7 p7 = (PKCS7) OpenSSL.type(runtime, "PKCS7").allocate();
        p7.type = type;
        return p7;
    }

    public static IRubyObject sign(IRubyObject self, IRubyObject[] args) {
        Ruby runtime = self.getRuntime();
        PKCS7 p7 = create(runtime, "signed");
        SignerInfo signer = (SignerInfo) OpenSSL.type(runtime, "PKCS7::SignerInfo").allocate();
        // The arguments are cert, key, data, extra certs and flags. The digest is always SHA256.
        p7.signers.add(signer.initialize(runtime.getCurrentContext(), args[0], args[1], runtime.newString("SHA256")));
        long flags = flags(args, 4);
        p7.detached = (flags & DETACHED) != 0;
        // Without NOCERTS, the signer's certificate and any extra certificates are embedded in the
        // message.
        if ((flags & NOCERTS) == 0) {
            p7.certificates.add(args[0]);
            if (args.length > 3 && !args[3].isNil()) p7.certificates.addAll(((RubyArray) args[3]).getList());
        }
        // add_data runs last because it reads signers, certificates and detached to generate the
        // DER.
        p7.add_data(canonical(args[2], flags));
        return p7;
    }

    public static IRubyObject encrypt(IRubyObject self, IRubyObject[] args) {
        Ruby runtime = self.getRuntime();
        PKCS7 p7 = create(runtime, "enveloped");
        if (args.length > 2 && !args[2].isNil()) p7.set_cipher(args[2]);
        // Each certificate in args[0] becomes a recipient. RecipientInfo.initialize does not use
        // its context, so null is passed.
        for (IRubyObject cert : ((RubyArray) args[0]).getList()) p7.recipients.add(((RecipientInfo) OpenSSL.type(runtime, "PKCS7::RecipientInfo").allocate()).initialize(null, cert));
        // The cipher is set before add_data, which encrypts with it.
        p7.add_data(canonical(args[1], flags(args, 3)));
        return p7;
    }

    public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
        // With no argument, the message stays empty, with no type or DER.
        if (args.length == 0) return this;
        try {
            // Accepts PEM or DER. The stored DER is the input itself, not a re-encoding.
            der = OpenSSL.der(((RubyString) args[0]).getBytes());
            ContentInfo info = ContentInfo.getInstance(der);
            if (info.getContentType().equals(CMSObjectIdentifiers.signedData)) readSigned(context, new CMSSignedData(info));
            else if (info.getContentType().equals(CMSObjectIdentifiers.envelopedData)) readEnveloped(EnvelopedData.getInstance(info.getContent()));
            else data = ASN1OctetString.getInstance(info.getContent()).getOctets();
            // Only the data type is set here. The readers set signed and enveloped, and other
            // content types leave type as it was.
            type = info.getContentType().equals(CMSObjectIdentifiers.data) ? "data" : type;
        } catch (Exception e) {
            // Any parse failure, including content that is not an octet string, becomes a
            // PKCS7Error with the cause attached.
            throw error(runtime, "invalid PKCS7 message", e);
        }
        return this;
    }

    private void readSigned(ThreadContext context, CMSSignedData signed) throws Exception {
        type = "signed";
        for (SignerInformation signer : signed.getSignerInfos()) {
            // Parsed signers carry only issuer and serial, with no key, certificate or digest.
            signers.add(((SignerInfo) OpenSSL.type(runtime, "PKCS7::SignerInfo").allocate()).identify(signer.getSID().getIssuer(), signer.getSID().getSerialNumber()));
        }
        // getMatches(null) returns every stored certificate.
        for (X509CertificateHolder cert : signed.getCertificates().getMatches(null)) {
            certificates.add(X509.Certificate.wrap(runtime, new JcaX509CertificateConverter().getCertificate(cert)));
        }
        for (X509CRLHolder crl : signed.getCRLs().getMatches(null)) {
            // Each CRL is rebuilt by calling X509::CRL.new with its DER, so that class's own
            // parsing runs.
            crls.add(OpenSSL.type(runtime, "X509::CRL").newInstance(context, new IRubyObject[] {runtime.newString(crl.getEncoded())}, Block.NULL_BLOCK));
        }
        // No encapsulated content means a detached signature. data then stays as it was, for
        // verify to be given.
        detached = signed.getSignedContent() == null;
        if (!detached) data = (byte[]) signed.getSignedContent().getContent();
    }

    private void readEnveloped(EnvelopedData enveloped) {
        type = "enveloped";
        for (ASN1Encodable recipient : enveloped.getRecipientInfos()) {
            // Each recipient is read as a key-transport recipient identified by issuer and serial.
            KeyTransRecipientInfo info = KeyTransRecipientInfo.getInstance(org.bouncycastle.asn1.cms.RecipientInfo.getInstance(recipient).getInfo());
            IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(info.getRecipientIdentifier().getId());
            RecipientInfo parsed = (RecipientInfo) OpenSSL.type(runtime, "PKCS7::RecipientInfo").allocate();
            recipients.add(parsed.identify(id.getName(), id.getSerialNumber().getValue()));
            // The encrypted key is kept for enc_key; cert stays null on parsed recipients.
            parsed.encKey = info.getEncryptedKey().getOctets();
        }
    }

    /**
     * The lists are copied, so adding to the copy leaves the original unchanged, but the elements
     * and byte arrays are shared.
     */
    public IRubyObject initialize_copy(IRubyObject original) {
        PKCS7 other = (PKCS7) original;
        type = other.type;
        cipher = other.cipher;
        detached = other.detached;
        signers = new ArrayList<>(other.signers);
        recipients = new ArrayList<>(other.recipients);
        certificates = new ArrayList<>(other.certificates);
        crls = new ArrayList<>(other.crls);
        data = other.data;
        der = other.der;
        return this;
    }

    public IRubyObject get_type() { return type == null ? runtime.getNil() : runtime.newSymbol(type); }

    /**
     * The type is stored as the argument's string form, so the symbol :signed sets "signed" for
     * add_data.
     */
    public IRubyObject set_type(IRubyObject type) { this.type = type.toString(); return type; }

    public IRubyObject detached() { return runtime.newBoolean(detached); }

    public IRubyObject detached_p() { return detached(); }

    public IRubyObject set_detached(IRubyObject detached) { this.detached = detached.isTrue(); return detached; }

    public IRubyObject set_cipher(IRubyObject cipher) {
        // Case-insensitive: "aes-256-cbc" is accepted and stored as "AES-256-CBC".
        if (!CIPHERS.containsKey(cipher.asJavaString().toUpperCase())) throw error(runtime, "unsupported cipher " + cipher, null);
        this.cipher = cipher.asJavaString().toUpperCase();
        return cipher;
    }

    /**
     * Adding a signer, recipient, certificate or CRL leaves the DER unchanged until add_data runs
     * again.
     */
    public IRubyObject add_signer(IRubyObject signer) { signers.add(signer); return this; }

    public IRubyObject signers() { return runtime.newArray(signers); }

    public IRubyObject add_recipient(IRubyObject recipient) { recipients.add(recipient); return this; }

    public IRubyObject recipients() { return runtime.newArray(recipients); }

    public IRubyObject add_certificate(IRubyObject cert) { certificates.add(cert); return this; }

    public IRubyObject certificates() { return runtime.newArray(certificates); }

    public IRubyObject set_certificates(IRubyObject certs) { certificates = new ArrayList<>(((RubyArray) certs).getList()); return certs; }

    public IRubyObject add_crl(IRubyObject crl) { crls.add(crl); return this; }

    public IRubyObject crls() { return runtime.newArray(crls); }

    public IRubyObject set_crls(IRubyObject list) { crls = new ArrayList<>(((RubyArray) list).getList()); return list; }

    /** Signs the data for the added signers, or encrypts it for the added recipients. */
    public IRubyObject add_data(IRubyObject value) {
        // The data is stored before generation, so it stays set even when generation raises.
        data = ((RubyString) value).getBytes();
        try {
            if ("signed".equals(type)) {
                CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
                for (IRubyObject signer : signers) {
                    SignerInfo info = (SignerInfo) signer;
                    // The algorithm name joins the digest and "withRSA", as in SHA256withRSA. The
                    // signer's key must be a PKey::RSA.
                    generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build(info.digest + "withRSA", info.key.privateKey, info.cert.cert));
                }
                for (IRubyObject cert : certificates) generator.addCertificate(new JcaX509CertificateHolder(((X509.Certificate) cert).cert));
                for (IRubyObject crl : crls) generator.addCRL(((X509CRL) crl).crl);
                // !detached embeds the content; a detached signature is encoded without it.
                der = generator.generate(new CMSProcessableByteArray(data), !detached).toASN1Structure().getEncoded("DER");
            } else if ("enveloped".equals(type)) {
                CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
                for (IRubyObject recipient : recipients) generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(((RecipientInfo) recipient).cert.cert));
                // A content key is generated on each call and wrapped for each recipient's
                // certificate.
                der = generator.generate(new CMSProcessableByteArray(data), new JceCMSContentEncryptorBuilder(CIPHERS.get(cipher)).build()).toASN1Structure().getEncoded("DER");
            } else {
                // Any other type, including null, produces a plain data ContentInfo.
                der = new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(data)).getEncoded("DER");
            }
        } catch (Exception e) {
            throw error(runtime, "cannot add data: " + e.getMessage(), e);
        }
        return value;
    }

    /** verify(certs, store, indata = nil, flags = 0): the signatures, then each signer's chain unless NOVERIFY; false with none. */
    public IRubyObject verify(IRubyObject[] args) {
        // indata replaces the stored data, which a detached signature needs.
        if (args.length > 2 && !args[2].isNil()) data = ((RubyString) args[2]).getBytes();
        List<IRubyObject> known = new ArrayList<>(args[0].isNil() ? List.of() : ((RubyArray) args[0]).getList());
        // Without NOINTERN, the message's own certificates also serve as candidates for
        // identifying signers.
        if ((flags(args, 3) & NOINTERN) == 0) known.addAll(certificates);
        try {
            // The message is re-read from der, with data as its content.
            for (SignerInformation signer : new CMSSignedData(new CMSProcessableByteArray(data), der).getSignerInfos()) {
                X509.Certificate cert = null;
                // The last candidate that matches the signer's issuer and serial wins.
                for (IRubyObject c : known) if (signer.getSID().match(new JcaX509CertificateHolder(((X509.Certificate) c).cert))) cert = (X509.Certificate) c;
                // A signer with no matching certificate, or with a bad signature, makes the whole
                // result false.
                if (cert == null || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert.cert))) return runtime.getFalse();
                // Unless NOVERIFY is set, each signer's chain is checked against the store with
                // known as extra certificates, and any nonzero result gives false.
                if ((flags(args, 3) & NOVERIFY) == 0 && X509StoreContext.verify(runtime.getCurrentContext(), (X509.Store) args[1], cert, known) != 0) return runtime.getFalse();
            }
            // Uses the signers list rather than the parsed signer infos, so a message with no
            // signers gives false.
            return runtime.newBoolean(!signers.isEmpty());
        } catch (Exception e) {
            // Parse and crypto errors give false rather than raising.
            return runtime.getFalse();
        }
    }

    /** decrypt(key, cert = nil, flags = 0): the data, from the recipient of cert or from any that the key opens. */
    public IRubyObject decrypt(ThreadContext context, IRubyObject[] args) {
        Exception failure = null;
        try {
            for (RecipientInformation recipient : new CMSEnvelopedData(der).getRecipientInfos()) {
                // When a certificate is given, recipients that do not match it are skipped.
                if (args.length > 1 && !args[1].isNil() && !recipient.getRID().match(new JcaX509CertificateHolder(((X509.Certificate) args[1]).cert))) continue;
                try {
                    // Returns from the first recipient the key unwraps. A failure is remembered
                    // and the loop goes on.
                    return runtime.newString(recipient.getContent(new JceKeyTransEnvelopedRecipient(((PKey.RSA) args[0]).privateKey)));
                } catch (Exception e) {
                    failure = e;
                }
            }
        } catch (Exception e) {
            failure = e;
        }
        // Reached when no recipient decrypts, with the last failure as the cause. When no
        // recipient matches at all, the cause is null.
        throw error(runtime, "decrypt error", failure);
    }

    private byte[] der() {
        // Raises for an empty message, before add_data or parsing has run.
        if (der == null) throw error(runtime, "no content", null);
        return der;
    }

    public IRubyObject to_der() { return runtime.newString(der()); }

    public IRubyObject to_pem() { return runtime.newString(OpenSSL.pem("PKCS7", der())); }

    /** write_smime(p7, data = nil, flags = 0): multipart/signed for a detached signature, else application/x-pkcs7-mime. */
    public static IRubyObject write_smime(IRubyObject self, IRubyObject[] args) {
        PKCS7 p7 = (PKCS7) args[0];
        // The body is the DER as base64 in 64-character lines.
        String base64 = Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(p7.der()) + "\n";
        if (!p7.detached) {
            // A non-detached message becomes a single application/x-pkcs7-mime part, and any type
            // other than signed is labelled enveloped-data.
            String kind = "signed".equals(p7.type) ? "signed-data" : "enveloped-data";
            return self.getRuntime().newString("MIME-Version: 1.0\nContent-Disposition: attachment; filename=\"smime.p7m\"\n"
                + "Content-Type: application/x-pkcs7-mime; smime-type=" + kind + "; name=\"smime.p7m\"\nContent-Transfer-Encoding: base64\n\n" + base64);
        }
        // For a detached signature, the signed content comes from the argument, or else from the
        // stored data.
        byte[] data = args.length > 1 && !args[1].isNil() ? ((RubyString) args[1]).getBytes() : p7.data;
        // The boundary is a random 64-bit number in hex, after four dashes.
        String boundary = "----" + new BigInteger(64, new SecureRandom()).toString(16);
        return self.getRuntime().newString("MIME-Version: 1.0\nContent-Type: multipart/signed; protocol=\"application/x-pkcs7-signature\"; boundary=\""
            + boundary + "\"\n\nThis is an S/MIME signed message\n\n--" + boundary + "\n" + new String(data, StandardCharsets.ISO_8859_1) + "\n--" + boundary
            + "\nContent-Type: application/x-pkcs7-signature; name=\"smime.p7s\"\nContent-Transfer-Encoding: base64\n"
            + "Content-Disposition: attachment; filename=\"smime.p7s\"\n\n" + base64 + "\n--" + boundary + "--\n");
    }

    /** read_smime(text): the message, with the signed part of a multipart message as its data. */
    public static IRubyObject read_smime(IRubyObject self, IRubyObject smime) {
        Ruby runtime = self.getRuntime();
        // Line ends are normalised to LF, so the blank line after the headers shows up as two
        // newlines.
        String text = new String(((RubyString) smime).getBytes(), StandardCharsets.ISO_8859_1).replace("\r\n", "\n");
        int split = text.indexOf("\n\n");
        // The boundary is looked for only in the top-level headers; with no blank line, the header
        // part is empty.
        Matcher boundary = Pattern.compile("boundary=\"?([^\"\n;]+)").matcher(text.substring(0, Math.max(split, 0)));
        byte[] data = null, der;
        try {
            if (boundary.find()) {
                // Splitting on delimiter lines gives the preamble, the signed content and the
                // signature part. The signed content is put back into CRLF form, as it was signed.
                String[] parts = text.substring(split + 1).split("\n--" + Pattern.quote(boundary.group(1)) + "(--)?\n");
                data = parts[1].replace("\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1);
                text = parts[2];
                split = text.indexOf("\n\n");
            }
            // Everything after the part's header block is base64 DER.
            der = Base64.getMimeDecoder().decode(text.substring(split + 2).trim());
        } catch (RuntimeException e) {
            throw error(runtime, "could not parse the S/MIME message", e);
        }
        PKCS7 p7 = create(runtime, null);
        // Parsing goes through initialize, so the type is filled in from the DER.
        p7.initialize(runtime.getCurrentContext(), new IRubyObject[] {runtime.newString(der)});
        // A multipart message's content replaces any data from the DER, which makes it available
        // to verify.
        if (data != null) p7.data = data;
        return p7;
    }

    /** OpenSSL::PKCS7::RecipientInfo: the issuer and serial of a recipient's certificate, and a parsed one's key. */
    public static class RecipientInfo extends RubyObject {
        /**
         * Set only when the object is built from a certificate; encryption reads the certificate
         * through this field.
         */
        X509.Certificate cert;
        private X500Name issuer;
        private BigInteger serial;
        private byte[] encKey;

        public RecipientInfo(Ruby runtime, RubyClass type) { super(runtime, type); }

        /**
         * The issuer and serial identify the recipient's certificate inside the message.
         */
        RecipientInfo identify(X500Name issuer, BigInteger serial) {
            this.issuer = issuer;
            this.serial = serial;
            return this;
        }

        public IRubyObject initialize(ThreadContext context, IRubyObject cert) {
            this.cert = (X509.Certificate) cert;
            X509Certificate x509 = this.cert.cert;
            // The issuer is read from the certificate's encoded issuer name.
            return identify(X500Name.getInstance(x509.getIssuerX500Principal().getEncoded()), x509.getSerialNumber());
        }

        public IRubyObject issuer() { return new X509.Name(runtime, issuer); }

        public IRubyObject serial() { return new RubyInteger(runtime, serial); }

        /**
         * Only parsed recipients carry an encrypted key; the rest return nil.
         */
        public IRubyObject enc_key(ThreadContext context) { return encKey == null ? runtime.getNil() : runtime.newString(encKey); }

        public String toString() { return issuer + ", serial " + serial; }
    }

    /** OpenSSL::PKCS7::SignerInfo: a signer's certificate, key and digest; in Java, a RecipientInfo's issuer and serial. */
    public static class SignerInfo extends RecipientInfo {
        /**
         * Set by initialize; signers parsed from DER have neither key nor digest.
         */
        private PKey.RSA key;
        private String digest;

        public SignerInfo(Ruby runtime, RubyClass type) { super(runtime, type); }

        /**
         * The digest is stored as a JCA name such as SHA256, which becomes the prefix of the
         * algorithm add_data builds.
         */
        @JRubyMethod
        public SignerInfo initialize(ThreadContext context, IRubyObject cert, IRubyObject key, IRubyObject digest) {
            super.initialize(context, cert);
            this.key = (PKey.RSA) key;
            this.digest = OpenSSL.digestName(digest);
            return this;
        }
    }
}
