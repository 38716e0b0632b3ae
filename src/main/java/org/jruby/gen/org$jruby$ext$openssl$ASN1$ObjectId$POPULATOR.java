/*
 * Binds ObjectId's Java methods into Ruby. ==, oid, ln and sn become instance methods on the
 * module, while register goes on its singleton class, so it is called on the class itself. Each
 * method follows the same sequence: build an invoker, describe it with populateMethod, then store
 * it with putMethod. ln and sn are stored a second time under long_name and short_name, reusing
 * the same invoker object.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.ASN1$ObjectId$INVOKER$s$0$0$ln;
import org.jruby.ext.openssl.ASN1$ObjectId$INVOKER$s$0$0$oid;
import org.jruby.ext.openssl.ASN1$ObjectId$INVOKER$s$0$0$register;
import org.jruby.ext.openssl.ASN1$ObjectId$INVOKER$s$0$0$sn;
import org.jruby.ext.openssl.ASN1$ObjectId$INVOKER$s$1$0$eq;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$ASN1$ObjectId$POPULATOR extends TypePopulator {
    public void populate(RubyModule cls, Class clazz) {
        RubyClass singletonClass = cls.getSingletonClass();
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        DynamicMethod aliasedMethod;
        // The Java method is named eq because == cannot be a Java identifier, yet Ruby sees it as
        // ==. populateMethod and the bound-method list use eq.
        javaMethod = new ASN1$ObjectId$INVOKER$s$1$0$eq(cls, Visibility.PUBLIC, "==");
        populateMethod(javaMethod, 1, "eq", true, false, org.jruby.ext.openssl.ASN1.ObjectId.class, "eq", IRubyObject.class, CONTEXT_ARG2);
        aliasedMethod = cls.putMethod(runtime, "==", (DynamicMethod) javaMethod);
        // register is created against singletonClass rather than cls, making it a class-level
        // method such as ObjectId.register(...), and it takes a variable argument array.
        javaMethod = new ASN1$ObjectId$INVOKER$s$0$0$register(singletonClass, Visibility.PUBLIC, "register");
        populateMethod(javaMethod, -1, "register", true, false, org.jruby.ext.openssl.ASN1.ObjectId.class, "register", IRubyObject.class, ARG1_ARY);
        aliasedMethod = singletonClass.putMethod(runtime, "register", (DynamicMethod) javaMethod);
        javaMethod = new ASN1$ObjectId$INVOKER$s$0$0$oid(cls, Visibility.PUBLIC, "oid");
        populateMethod(javaMethod, 0, "oid", true, false, org.jruby.ext.openssl.ASN1.ObjectId.class, "oid", RubyString.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "oid", (DynamicMethod) javaMethod);
        javaMethod = new ASN1$ObjectId$INVOKER$s$0$0$ln(cls, Visibility.PUBLIC, "ln");
        populateMethod(javaMethod, 0, "ln", true, false, org.jruby.ext.openssl.ASN1.ObjectId.class, "ln", RubyString.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "ln", (DynamicMethod) javaMethod);
        aliasedMethod = cls.putMethod(runtime, "long_name", (DynamicMethod) javaMethod);
        javaMethod = new ASN1$ObjectId$INVOKER$s$0$0$sn(cls, Visibility.PUBLIC, "sn");
        populateMethod(javaMethod, 0, "sn", true, false, org.jruby.ext.openssl.ASN1.ObjectId.class, "sn", RubyString.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "sn", (DynamicMethod) javaMethod);
        aliasedMethod = cls.putMethod(runtime, "short_name", (DynamicMethod) javaMethod);
        // Only primary names appear in this list of Java and Ruby name pairs; the long_name and
        // short_name aliases are absent from it.
        runtime.addBoundMethods("org.jruby.ext.openssl.ASN1.ObjectId", new String[] {"eq", "==", "ln", "ln", "sn", "sn", "register", "register", "oid", "oid"});
    }
}
