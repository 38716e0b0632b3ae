/*
 * Turns OpenSSL::ASN1 data objects into DER, and DER back into them, and keeps a two-way table
 * between dotted OIDs and their short and long names. ASN1Data.der encodes the tag class, tag and
 * content through encode. Constructive builds its content by joining each child's DER, and
 * ObjectId builds its content with oidContent after resolving its value through the name table.
 * The static decode reads one TLV from a ByteBuffer and recurses into constructed content; the
 * byte-array overload requires the whole input to be used up. The NAMES and OIDS maps are filled
 * by the static block and by ObjectId.register, and read by oid and name.
 */
package org.jruby.ext.openssl;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::ASN1: DER encoding of ASN1Data trees, the converter back from DER, and the OID name table. */
public class ASN1 {
    /**
     * A class's index in this list is the two-bit value in the top bits of the identifier octet:
     * UNIVERSAL 0, APPLICATION 1, CONTEXT_SPECIFIC 2, PRIVATE 3. decode maps id >> 6 through the
     * list, and der maps back with indexOf.
     */
    private static final List<String> TAG_CLASSES = List.of("UNIVERSAL", "APPLICATION", "CONTEXT_SPECIFIC", "PRIVATE");
    /** Dotted OID to {short name, long name}, and each name to the dotted OID. */
    private static final Map<String, String[]> NAMES = new ConcurrentHashMap<>();
    /**
     * Both maps are concurrent, so ObjectId.register can add entries while other callers look
     * names up.
     */
    private static final Map<String, String> OIDS = new ConcurrentHashMap<>();

    static {
        // p is a shared dotted prefix and x a long-name prefix, both prepended inside the table
        // below.
        String p = "1.2.840.113549.1.", x = "X509v3 ";
        // Flat triples of dotted OID, short name and long name. The length must stay a multiple of
        // three for the loop below.
        String[] table = {"2.5.4.3", "CN", "commonName", "2.5.4.10", "O", "organizationName", "2.5.4.11", "OU", "organizationalUnitName",
            "2.5.4.6", "C", "countryName", "2.5.4.7", "L", "localityName", "2.5.4.8", "ST", "stateOrProvinceName",
            p + "9.1", "emailAddress", "emailAddress", p + "1.1", "rsaEncryption", "rsaEncryption",
            p + "1.4", "RSA-MD5", "md5WithRSAEncryption", p + "1.5", "RSA-SHA1", "sha1WithRSAEncryption",
            p + "1.14", "RSA-SHA224", "sha224WithRSAEncryption", p + "1.11", "RSA-SHA256", "sha256WithRSAEncryption",
            p + "1.12", "RSA-SHA384", "sha384WithRSAEncryption", p + "1.13", "RSA-SHA512", "sha512WithRSAEncryption",
            p + "7.1", "pkcs7-data", "pkcs7-data", p + "7.2", "pkcs7-signedData", "pkcs7-signedData",
            p + "7.3", "pkcs7-envelopedData", "pkcs7-envelopedData", p + "9.7", "challengePassword", "challengePassword",
            p + "9.14", "extReq", "Extension Request", "2.5.29.20", "crlNumber", x + "CRL Number",
            "2.5.29.35", "authorityKeyIdentifier", x + "Authority Key Identifier", "2.5.29.21", "CRLReason", x + "CRL Reason Code"};
        for (int i = 0; i < table.length; i += 3) register(table[i], table[i + 1], table[i + 2]);
    }

    /**
     * A later registration overwrites an earlier one for the same OID or name. When the short and
     * long names are equal, as for emailAddress, OIDS gets a single entry.
     */
    static void register(String oid, String sn, String ln) {
        NAMES.put(oid, new String[] {sn, ln});
        OIDS.put(sn, oid);
        OIDS.put(ln, oid);
    }

    /** The dotted OID for a dotted OID or a known name; null when unknown. */
    static String oid(String name) { return name.matches("\\d+(\\.\\d+)+") ? name : OIDS.get(name); }

    /** The short (0) or long (1) name of a dotted OID, or the OID itself when it has none. */
    static String name(String oid, int which) { String[] names = NAMES.get(oid); return names == null ? oid : names[which]; }

    /**
     * Builds one DER TLV: identifier octet or octets, length octets, then the content. For
     * example, class 0, primitive, tag 6 with 3 content bytes gives 06 03 followed by the content.
     */
    static byte[] encode(int tagClass, boolean constructed, long tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The class goes in the top two bits and the constructed flag in 0x20, so constructed
        // CONTEXT_SPECIFIC (2) gives 0x80 | 0x20 = 0xA0.
        int id = tagClass << 6 | (constructed ? 0x20 : 0);
        // Tags below 31 fit in the low five bits. Larger tags set all five bits (0x1f) and follow
        // with the tag in base 128, so tag 40 gives low bits 0x1f, then the byte 0x28.
        out.write(id | (int) Math.min(tag, 0x1f));
        if (tag >= 0x1f) base128(out, tag);
        // n is the number of bytes the length needs. For 300, numberOfLeadingZeros is 23 and (39 -
        // 23) / 8 = 2; for 200 it is 1; for 0 it is 0.
        int n = (39 - Integer.numberOfLeadingZeros(content.length)) / 8;
        // Lengths below 128 take one short-form byte. Otherwise the byte is 0x80 | n, followed by
        // n big-endian bytes, so 300 becomes 82 01 2C.
        out.write(content.length < 0x80 ? content.length : 0x80 | n);
        // write keeps only the low eight bits of each shifted value, so i counts down from the
        // most significant length byte.
        for (int i = content.length < 0x80 ? 0 : n; i > 0; i--) out.write(content.length >> 8 * (i - 1));
        out.writeBytes(content);
        return out.toByteArray();
    }

    /**
     * Writes the value in seven-bit groups, most significant first, with the high bit set on all
     * but the last; value | 1 makes zero emit a single 0x00. For example, 840 starts at shift 7
     * and gives 0x86 0x48.
     */
    private static void base128(ByteArrayOutputStream out, long value) {
        for (int shift = (63 - Long.numberOfLeadingZeros(value | 1)) / 7 * 7; shift >= 0; shift -= 7) out.write((int) (value >> shift) & 0x7f | (shift > 0 ? 0x80 : 0));
    }

    static byte[] oidContent(String oid) {
        String[] arcs = oid.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        base128(out, 40 * Long.parseLong(arcs[0]) + Long.parseLong(arcs[1]));
        for (int i = 2; i < arcs.length; i++) base128(out, Long.parseLong(arcs[i]));
        return out.toByteArray();
    }

    /** Reads one DER value into ASN1Data objects: constructed ones become Constructive, OIDs ObjectId. */
    static ASN1Data decode(Ruby runtime, ByteBuffer in) {
        // start marks where the TLV begins, so the ObjectId case can hand the whole encoding,
        // header included, to Bouncy Castle.
        int start = in.position(), id = in.get() & 0xff, tag = id & 0x1f, b;
        // High-tag form reads bytes until one has the top bit clear, folding seven bits at a time
        // into tag. The update runs after each read, so the last byte is folded in too.
        if (tag == 0x1f) for (tag = 0, b = 0x80; b >= 0x80; tag = tag << 7 | b & 0x7f) b = in.get() & 0xff;
        // A short-form length is the byte itself. In long form, the low seven bits give the count
        // n of length bytes that follow.
        int length = in.get() & 0xff, n = length >= 0x80 ? length & 0x7f : 0;
        // Length bytes are big-endian, so 82 01 2C gives 300. When n is zero, the short-form
        // length is kept.
        for (length = n > 0 ? 0 : length; n > 0; n--) length = length << 8 | in.get() & 0xff;
        byte[] content = new byte[length];
        // Throws BufferUnderflowException when fewer than length bytes remain, and the byte-array
        // overload turns that into null.
        in.get(content);
        boolean constructed = (id & 0x20) != 0;
        // Only an identifier octet of exactly 6 (universal, primitive, OBJECT IDENTIFIER) gives an
        // ObjectId.
        String type = constructed ? "Constructive" : id == 6 ? "ObjectId" : "ASN1Data";
        // allocate builds the Ruby object without running initialize, so the tag-class check there
        // is skipped and the fields are set directly.
        ASN1Data data = (ASN1Data) OpenSSL.type(runtime, "ASN1::" + type).allocate();
        data.tag = runtime.newFixnum(tag);
        data.tagClass = runtime.newSymbol(TAG_CLASSES.get(id >> 6));
        data.value = runtime.newString(content);
        // For an OID, the value becomes the dotted string rather than the raw bytes, parsed from
        // the full TLV slice.
        if (id == 6) data.value = runtime.newString(ASN1ObjectIdentifier.getInstance(Arrays.copyOfRange(in.array(), start, in.position())).getId());
        if (constructed) {
            List<IRubyObject> values = new ArrayList<>();
            // Children are decoded from a buffer over this content alone, until it is used up. A
            // child that runs past the content's end throws.
            for (ByteBuffer inner = ByteBuffer.wrap(content); inner.hasRemaining(); ) values.add(decode(runtime, inner));
            data.value = runtime.newArray(values);
        }
        return data;
    }

    /** Reads a whole DER string; null when it does not parse. */
    static ASN1Data decode(Ruby runtime, byte[] der) {
        try {
            ByteBuffer in = ByteBuffer.wrap(der);
            ASN1Data data = decode(runtime, in);
            return in.hasRemaining() ? null : data;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * value is a String for primitive content or an Array of ASN1Data for constructed content; tag
     * is an Integer and tagClass a Symbol.
     */
    public static class ASN1Data extends RubyObject {
        IRubyObject value, tag, tagClass;

        public ASN1Data(Ruby runtime, RubyClass type) { super(runtime, type); }

        public IRubyObject initialize(ThreadContext context, IRubyObject value, IRubyObject tag, IRubyObject tagClass) {
            // Only the four symbols named in TAG_CLASSES pass; the string "UNIVERSAL" is rejected
            // because it is not a Symbol. value and tag are stored unchecked, and der later casts
            // them.
            if (!(tagClass instanceof RubySymbol) || !TAG_CLASSES.contains(tagClass.toString())) throw OpenSSL.newError(runtime, "ASN1::ASN1Error", "invalid tag class", null);
            this.value = value;
            this.tag = tag;
            this.tagClass = tagClass;
            return this;
        }

        /**
         * Primitive content is the string's bytes. An Array's content is each element's DER in
         * order, and each element must be ASN1Data.
         */
        byte[] content() {
            if (!(value instanceof RubyArray)) return ((RubyString) value).getBytes();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (IRubyObject element : ((RubyArray) value).getList()) out.writeBytes(((ASN1Data) element).der());
            return out.toByteArray();
        }

        byte[] der() {
            // The constructed bit comes from value being an Array, not from the Ruby class.
            return encode(TAG_CLASSES.indexOf(tagClass.toString()), value instanceof RubyArray, ((RubyInteger) tag).getLongValue(), content());
        }

        public IRubyObject to_der(ThreadContext context) { return runtime.newString(der()); }
    }

    /**
     * A constructed value whose tag defaults to 16 (SEQUENCE) in the UNIVERSAL class; the tagging
     * argument can request explicit wrapping.
     */
    public static class Constructive extends ASN1Data {
        private IRubyObject tagging;

        public Constructive(Ruby runtime, RubyClass type) { super(runtime, type); }

        public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
            // The arguments are value, tag, tagging and tag class, in that order. A missing tag
            // becomes 16 and a missing class UNIVERSAL.
            initialize(context, args[0], args.length > 1 ? args[1] : runtime.newFixnum(16), args.length > 3 ? args[3] : runtime.newSymbol("UNIVERSAL"));
            tagging = args.length > 2 ? args[2] : context.nil;
            return this;
        }

        /**
         * size and each cast value to an Array, so they need constructed content.
         */
        public IRubyObject size(ThreadContext context) { return runtime.newFixnum(((RubyArray) value).getList().size()); }

        public IRubyObject each(ThreadContext context, Block block) {
            for (IRubyObject element : ((RubyArray) value).getList()) block.yield(context, element);
            return this;
        }

        byte[] der() {
            byte[] der = super.der();
            // Only a tagging that prints as EXPLICIT changes the output. nil, IMPLICIT or anything
            // else returns the plain encoding under the given tag.
            if (!"EXPLICIT".equals(String.valueOf(tagging))) return der;
            // The explicit form wraps the content in universal constructed tag 16, then in the
            // outer tag. Context-specific tag 0 gives A0 len 30 len content.
            return encode(TAG_CLASSES.indexOf(tagClass.toString()), true, ((RubyInteger) tag).getLongValue(), encode(0, true, 16, content()));
        }
    }

    public static class ObjectId extends ASN1Data {
        public ObjectId(Ruby runtime, RubyClass type) { super(runtime, type); }

        /**
         * The content comes from the value resolved to a dotted OID, so a short or long name
         * encodes the same as its OID.
         */
        byte[] content() { return oidContent(dotted(this)); }

        private static String dotted(IRubyObject self) {
            String oid = ASN1.oid(((ASN1Data) self).value.asJavaString());
            // Unknown names, and strings that are not dotted, raise ASN1Error.
            if (oid == null) throw OpenSSL.newError(self.getRuntime(), "ASN1::ASN1Error", "unknown OID " + ((ASN1Data) self).value, null);
            return oid;
        }

        /**
         * The arguments are dotted OID, short name and long name, in the order register expects.
         */
        public static IRubyObject register(IRubyObject self, IRubyObject[] args) {
            ASN1.register(args[0].asJavaString(), args[1].asJavaString(), args[2].asJavaString());
            return self.getRuntime().getTrue();
        }

        public static RubyString oid(ThreadContext context, IRubyObject self) { return context.runtime.newString(dotted(self)); }

        /**
         * 0 selects the short name and 1 the long name. An OID with no registered names returns
         * itself.
         */
        public static RubyString sn(ThreadContext context, IRubyObject self) { return context.runtime.newString(name(dotted(self), 0)); }

        public static RubyString ln(ThreadContext context, IRubyObject self) { return context.runtime.newString(name(dotted(self), 1)); }

        /**
         * Either side may be an ASN1Data or a plain string. Both are resolved through oid, so a
         * name equals its OID, and an unresolvable self never equals anything.
         */
        public static IRubyObject eq(ThreadContext context, IRubyObject self, IRubyObject other) {
            String mine = ASN1.oid(((ASN1Data) self).value.asJavaString());
            String theirs = ASN1.oid((other instanceof ASN1Data ? ((ASN1Data) other).value : other).asJavaString());
            return context.runtime.newBoolean(mine != null && mine.equals(theirs));
        }
    }
}
