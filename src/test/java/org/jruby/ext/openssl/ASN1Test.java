package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.jruby.runtime.Block;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class ASN1Test extends OpenSSLTestCase {
    private IRubyObject data(IRubyObject value, long tag, String tagClass) {
        return create("ASN1::ASN1Data", value, num(tag), runtime.newSymbol(tagClass));
    }

    private IRubyObject oid(String name) {
        return create("ASN1::ObjectId", str(name), num(6), runtime.newSymbol("UNIVERSAL"));
    }

    @Test
    public void asn1DataEncodesPrimitiveAndConstructedValues() {
        IRubyObject tagged = data(runtime.newArray(data(str("hi"), 12, "UNIVERSAL")), 0, "CONTEXT_SPECIFIC");
        assertEquals("300b0603550403a0040c026869", hex(call(data(runtime.newArray(oid("CN"), tagged), 16, "UNIVERSAL"), "to_der")));
        assertEquals("df8148027879", hex(call(data(str("xy"), 200, "PRIVATE"), "to_der")));
        assertEquals("04820100", hex(call(data(str("a".repeat(256)), 4, "UNIVERSAL"), "to_der")).substring(0, 8));
        raises("OpenSSL::ASN1::ASN1Error", () -> data(str("x"), 1, "NOWHERE"));
    }

    @Test
    public void constructiveTagging() {
        IRubyObject values = runtime.newArray(data(str("a"), 4, "UNIVERSAL"), data(str("b"), 4, "UNIVERSAL"));
        IRubyObject sequence = create("ASN1::Constructive", values);
        assertEquals("3006040161040162", hex(call(sequence, "to_der")));
        assertEquals(num(2), call(sequence, "size"));
        List<IRubyObject> seen = new ArrayList<>();
        assertEquals(sequence, sequence.callMethod(context, "each", new IRubyObject[0], new Block(v -> { seen.add(v); return v; })));
        assertEquals(2, seen.size());
        IRubyObject implicit = create("ASN1::Constructive", values, num(1), runtime.newSymbol("IMPLICIT"), runtime.newSymbol("APPLICATION"));
        assertEquals("6106", hex(call(implicit, "to_der")).substring(0, 4));
        IRubyObject explicit = create("ASN1::Constructive", values, num(0), runtime.newSymbol("EXPLICIT"), runtime.newSymbol("CONTEXT_SPECIFIC"));
        assertEquals("a0083006", hex(call(explicit, "to_der")).substring(0, 8));
    }

    @Test
    public void objectIdNamesAndRegister() {
        call(OpenSSL.type(runtime, "ASN1::ObjectId"), "register", str("1.2.3.4.5"), str("myId"), str("My Identifier"));
        IRubyObject mine = oid("myId");
        assertEquals("1.2.3.4.5", call(mine, "oid").toString());
        assertEquals("myId", call(mine, "short_name").toString());
        assertEquals("My Identifier", call(mine, "long_name").toString());
        assertEquals("CN", call(oid("2.5.4.3"), "sn").toString());
        assertEquals(runtime.getTrue(), call(oid("CN"), "==", str("commonName")));
        assertEquals(runtime.getFalse(), call(oid("CN"), "==", oid("O")));
        raises("OpenSSL::ASN1::ASN1Error", () -> call(oid("noSuchName"), "oid"));
    }

    @Test
    public void attributeFromFieldsAndFromDer() {
        IRubyObject set = create("ASN1::Constructive", runtime.newArray(data(str("pw"), 12, "UNIVERSAL")), num(17));
        IRubyObject attribute = create("X509::Attribute", str("challengePassword"), set);
        IRubyObject der = call(attribute, "to_der");
        assertEquals("301106092a864886f70d01090731040c027077", hex(der));
        IRubyObject parsed = create("X509::Attribute", der);
        assertEquals("challengePassword", call(parsed, "oid").toString());
        assertEquals(runtime.getTrue(), call(parsed, "==", attribute));
        IRubyObject copy = call(parsed, "dup");
        call(copy, "oid=", str("1.2.3.9"));
        assertEquals("1.2.3.9", call(copy, "oid").toString());
        assertEquals(runtime.getFalse(), call(copy, "==", attribute));
        raises("OpenSSL::X509::AttributeError", () -> create("X509::Attribute", str("\u0030\u0005garbage")));
        raises("OpenSSL::X509::AttributeError", () -> create("X509::Attribute", str("noSuchName"), set));
    }
}
