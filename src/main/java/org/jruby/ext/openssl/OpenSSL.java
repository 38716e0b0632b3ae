/*
 * Builds the OpenSSL Ruby module tree when loaded, and supplies helpers the other classes share.
 * load defines the error classes, the digest classes, and the ASN1, X509, PKey, PKCS7 and SSL
 * namespaces with their classes and constants. define binds an allocator and Java methods to each
 * class, and type later finds a class by its path under OpenSSL. newError records each message on
 * the module's @errors array, which errors returns and resets, and @debug controls whether causes
 * are printed. der and pem convert between PEM text and DER bytes.
 */
package org.jruby.ext.openssl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Base64;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** The OpenSSL module: the start that the runtime calls on require 'openssl', and its module functions. */
public class OpenSSL {
    /**
     * Order matters here: a parent class must exist before a class nested under it or derived from
     * it. For example, OpenSSLError comes before its error subclasses, and ASN1Data before
     * Constructive and ObjectId.
     */
    public static void load(Ruby runtime) {
        RubyModule openssl = runtime.defineModule("OpenSSL");
        RubyClass object = runtime.getObject();
        // @debug and @errors are set before anything else, since newError reads both.
        openssl.setInstanceVariable("@debug", runtime.getFalse());
        openssl.setInstanceVariable("@errors", runtime.newArray());
        RubyClass error = openssl.defineClassUnder("OpenSSLError", runtime.getClass("StandardError"), null);
        RubyClass digest = openssl.defineClassUnder("Digest", object, null);
        // Each digest name becomes an empty subclass of Digest. The Digest lookup and digestName
        // rely on these constant names.
        for (String name : new String[] {"MD5", "SHA1", "SHA224", "SHA256", "SHA384", "SHA512"}) digest.defineClassUnder(name, digest, null);
        // Binds the methods of this class that carry JRuby method annotations onto the module.
        openssl.defineAnnotatedMethods(OpenSSL.class);
        RubyModule asn1 = openssl.defineModuleUnder("ASN1"), x509 = openssl.defineModuleUnder("X509"), pkey = openssl.defineModuleUnder("PKey");
        asn1.defineClassUnder("ASN1Error", error, null);
        pkey.defineClassUnder("PKeyError", error, null);
        for (String name : new String[] {"AttributeError", "CRLError", "StoreError"}) x509.defineClassUnder(name, error, null);
        for (String name : new String[] {"Name", "Revoked", "Extension"}) x509.defineClassUnder(name, object, null);
        RubyClass data = define(asn1, "ASN1Data", object, ASN1.ASN1Data::new, ASN1.ASN1Data.class);
        define(asn1, "Constructive", data, ASN1.Constructive::new, ASN1.Constructive.class);
        define(asn1, "ObjectId", data, ASN1.ObjectId::new, ASN1.ObjectId.class);
        define(x509, "Attribute", object, X509Attribute::new, X509Attribute.class);
        define(x509, "Certificate", object, X509.Certificate::new, X509.Certificate.class);
        define(x509, "CRL", object, X509CRL::new, X509CRL.class);
        define(x509, "Store", object, X509.Store::new, X509.Store.class);
        define(x509, "StoreContext", object, X509StoreContext::new, X509StoreContext.class);
        X509StoreContext.defineConstants(x509);
        RubyClass pkcs7 = define(openssl, "PKCS7", object, PKCS7::new, PKCS7.class);
        pkcs7.defineClassUnder("PKCS7Error", error, null);
        define(pkcs7, "SignerInfo", object, PKCS7.SignerInfo::new, PKCS7.SignerInfo.class);
        define(pkcs7, "RecipientInfo", object, PKCS7.RecipientInfo::new, PKCS7.RecipientInfo.class);
        // These values match the flag bits PKCS7 tests internally; for example, DETACHED is 0x40
        // in both places.
        defineConstants(pkcs7, "NOCERTS 0x2 NOINTERN 0x10 NOVERIFY 0x20 DETACHED 0x40 BINARY 0x80");
        RubyModule ssl = openssl.defineModuleUnder("SSL");
        RubyClass sslError = ssl.defineClassUnder("SSLError", error, null);
        for (String name : new String[] {"SSLErrorWaitReadable", "SSLErrorWaitWritable"}) ssl.defineClassUnder(name, sslError, null);
        define(ssl, "SSLContext", object, SSLContext::new, SSLContext.class);
        define(ssl, "SSLSocket", object, SSLSocket::new, SSLSocket.class);
        ssl.defineClassUnder("Session", object, null);
        defineConstants(ssl, "VERIFY_NONE 0 VERIFY_PEER 1");
        define(pkey, "RSA", object, PKey.RSA::new, PKey.RSA.class);
    }

    /**
     * The allocator decides which Java class allocate and new build, and the methods class
     * supplies the bound methods.
     */
    private static RubyClass define(RubyModule under, String name, RubyClass superClass, ObjectAllocator allocator, Class<?> methods) {
        RubyClass type = under.defineClassUnder(name, superClass, allocator);
        type.defineAnnotatedMethods(methods);
        return type;
    }

    /** The class at OpenSSL::path. */
    static RubyClass type(Ruby runtime, String path) {
        // Walks each segment from the OpenSSL module, so "PKCS7::SignerInfo" gives OpenSSL::PKCS7,
        // then its SignerInfo. Every segment must name an existing constant.
        IRubyObject type = runtime.getModule("OpenSSL");
        for (String name : path.split("::")) type = ((RubyModule) type).getConstantAt(name);
        return (RubyClass) type;
    }

    /** Defines the constants given as "NAME value NAME value ...". */
    static void defineConstants(RubyModule module, String pairs) {
        String[] words = pairs.split(" ");
        // Long.decode accepts 0x-prefixed hex as well as decimal, so "NOCERTS 0x2" gives 2. The
        // words must come in name-value pairs.
        for (int i = 0; i < words.length; i += 2) module.setConstant(words[i], module.getRuntime().newFixnum(Long.decode(words[i + 1])));
    }

    /** The DER bytes of PEM text, wherever its BEGIN line starts, or the bytes themselves when they are not PEM. */
    static byte[] der(byte[] pemOrDer) {
        // ISO-8859-1 maps each byte to one char, so binary DER survives unchanged and string
        // indexes match byte offsets.
        String text = new String(pemOrDer, StandardCharsets.ISO_8859_1);
        int begin = text.indexOf("-----BEGIN ");
        // From the BEGIN line on, the BEGIN and END lines are removed. The rest goes through the
        // MIME decoder, which skips line breaks and other characters outside the base64 alphabet.
        return begin >= 0 ? Base64.getMimeDecoder().decode(text.substring(begin).replaceAll("-----[A-Z0-9 ]+-----", "")) : pemOrDer;
    }

    static String pem(String type, byte[] der) {
        // Base64 in 64-character lines separated by newlines, as PEM uses.
        String base64 = Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der);
        return "-----BEGIN " + type + "-----\n" + base64 + "\n-----END " + type + "-----\n";
    }

    /** The JCA name of a digest given as an OpenSSL::Digest class or a name. */
    static String digestName(IRubyObject digest) {
        // A class gives its base name, so OpenSSL::Digest::SHA256 gives SHA256. A string is
        // upper-cased and its hyphens dropped, so "sha-256" also gives SHA256.
        return (digest instanceof RubyModule ? ((RubyModule) digest).getBaseName() : digest.asJavaString()).toUpperCase().replace("-", "");
    }

    /** The error OpenSSL::path to raise; its message goes to errors, and its cause to stderr when debug is on. */
    public static RaiseException newError(Ruby runtime, String path, String message, Throwable cause) {
        RubyObject openssl = runtime.getModule("OpenSSL");
        ((RubyArray) openssl.getInstanceVariable("@errors")).getList().add(runtime.newString(message));
        if (cause != null && openssl.getInstanceVariable("@debug").isTrue()) cause.printStackTrace();
        RaiseException error = runtime.newRaiseException(type(runtime, path), message);
        // Keeps the Java cause on the Ruby exception for callers that inspect it.
        error.initCause(cause);
        return error;
    }

    public static IRubyObject getDebug(IRubyObject self) { return ((RubyObject) self).getInstanceVariable("@debug"); }

    public static IRubyObject setDebug(IRubyObject self, IRubyObject debug) {
        ((RubyObject) self).setInstanceVariable("@debug", self.getRuntime().newBoolean(debug.isTrue()));
        return debug;
    }

    public static IRubyObject errors(IRubyObject self) {
        IRubyObject errors = ((RubyObject) self).getInstanceVariable("@errors");
        ((RubyObject) self).setInstanceVariable("@errors", self.getRuntime().newArray());
        return errors;
    }

    public static IRubyObject get_fips_mode(ThreadContext context, IRubyObject self) { return context.runtime.getFalse(); }

    public static IRubyObject set_fips_mode(ThreadContext context, IRubyObject self, IRubyObject enabled) {
        // Only enabling raises. Disabling returns false, matching get_fips_mode.
        if (enabled.isTrue()) throw newError(context.runtime, "OpenSSLError", "This version of the extension does not support FIPS mode", null);
        return context.runtime.getFalse();
    }

    public static IRubyObject Digest(IRubyObject self, IRubyObject name) {
        RubyModule digest = (RubyModule) ((RubyModule) self).getConstantAt("Digest");
        // Matches Digest's constant names without regard to case, so "sha256" returns
        // OpenSSL::Digest::SHA256.
        for (String known : digest.getConstantMap().keySet()) {
            if (known.equalsIgnoreCase(name.asJavaString())) return digest.getConstantAt(known);
        }
        throw newError(self.getRuntime(), "OpenSSLError", "Unsupported digest algorithm (" + name + ").", null);
    }

    public static IRubyObject deprecated_warning_flag(IRubyObject self) {
        return self.getRuntime().newBoolean(self.getRuntime().isVerbose());
    }

    public static IRubyObject fixed_length_secure_compare(ThreadContext context, IRubyObject self, IRubyObject a, IRubyObject b) {
        byte[] left = ((RubyString) a).getBytes(), right = ((RubyString) b).getBytes();
        // A length mismatch raises rather than returning false. Equal lengths go to
        // MessageDigest.isEqual, which does not stop at the first differing byte.
        if (left.length != right.length) throw context.runtime.newArgumentError("inputs must be of equal length");
        return context.runtime.newBoolean(MessageDigest.isEqual(left, right));
    }

    public static IRubyObject _disable_security_restrictions(ThreadContext context, IRubyObject self) {
        // Sets the JCA crypto.policy security property for the whole process.
        Security.setProperty("crypto.policy", "unlimited");
        return context.nil;
    }

    /**
     * Reports every function as unavailable.
     */
    public static IRubyObject check_func(IRubyObject self, IRubyObject[] args) { return self.getRuntime().getFalse(); }
}
