/*
 * Holds an attribute as an OID string plus an ASN1Data value, set either from two arguments or by
 * decoding DER. It encodes them back as a DER SEQUENCE of an OBJECT IDENTIFIER and the value, and
 * equality compares those encodings.
 */
package org.jruby.ext.openssl;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::Attribute: an OID and its ASN1Data value, DER a SEQUENCE of the two. */
public class X509Attribute extends RubyObject {
    private String oid;
    private IRubyObject value;

    public X509Attribute(Ruby runtime, RubyClass type) { super(runtime, type); }

    public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
        if (args.length == 2) {
            set_oid(args[0]);
            value = args[1];
            return this;
        }
        if (args.length != 1) throw runtime.newArgumentError("wrong number of arguments (given " + args.length + ", expected 1..2)");
        ASN1.ASN1Data der = ASN1.decode(runtime, ((RubyString) args[0]).getBytes());
        // A result that is not constructed is treated as having no fields, so it fails the check
        // below.
        List<IRubyObject> fields = der instanceof ASN1.Constructive ? ((RubyArray) der.value).getList() : List.of();
        if (fields.size() != 2 || !(fields.get(0) instanceof ASN1.ObjectId)) throw OpenSSL.newError(runtime, "X509::AttributeError", "invalid attribute DER", null);
        // The ObjectId's value goes through set_oid, so a decoded OID must also be one that
        // ASN1.oid accepts.
        set_oid(((ASN1.ObjectId) fields.get(0)).value);
        value = fields.get(1);
        return this;
    }

    public IRubyObject oid() { return runtime.newString(ASN1.name(oid, 0)); }

    public IRubyObject set_oid(IRubyObject name) {
        // ASN1.oid returns null for a name it cannot resolve, which becomes AttributeError.
        oid = ASN1.oid(name.asJavaString());
        if (oid == null) throw OpenSSL.newError(runtime, "X509::AttributeError", "unknown OID " + name, null);
        return name;
    }

    public IRubyObject value() { return value; }

    public IRubyObject set_value(ThreadContext context, IRubyObject value) { this.value = value; return value; }

    byte[] der() {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // Universal tag 6 is OBJECT IDENTIFIER and 16 is SEQUENCE, the latter marked constructed;
        // value must be an ASN1Data.
        content.writeBytes(ASN1.encode(0, false, 6, ASN1.oidContent(oid)));
        content.writeBytes(((ASN1.ASN1Data) value).der());
        return ASN1.encode(0, true, 16, content.toByteArray());
    }

    public IRubyObject to_der(ThreadContext context) { return runtime.newString(der()); }

    public IRubyObject op_equal(ThreadContext context, IRubyObject other) {
        return runtime.newBoolean(other instanceof X509Attribute && Arrays.equals(der(), ((X509Attribute) other).der()));
    }

    public IRubyObject initialize_copy(IRubyObject original) {
        oid = ((X509Attribute) original).oid;
        // The value object is shared, not copied, so changing it in place affects both attributes.
        value = ((X509Attribute) original).value;
        return this;
    }
}
