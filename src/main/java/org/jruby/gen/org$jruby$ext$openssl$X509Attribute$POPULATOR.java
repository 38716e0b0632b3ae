/*
 * Installs the Ruby methods of the X.509 attribute class onto a Ruby module using the same three
 * steps for each one. It builds an invoker for a Java method of X509Attribute, describes its
 * arity, return type and parameter shape to populateMethod, and stores it under its Ruby name with
 * putMethod. The operator and setter names ==, oid= and value= map to the Java methods op_equal,
 * set_oid and set_value. The closing addBoundMethods call reports every Java-to-Ruby name pair to
 * the runtime.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.X509Attribute;
import org.jruby.ext.openssl.X509Attribute$INVOKER$i$0$0$oid;
import org.jruby.ext.openssl.X509Attribute$INVOKER$i$0$0$to_der;
import org.jruby.ext.openssl.X509Attribute$INVOKER$i$0$0$value;
import org.jruby.ext.openssl.X509Attribute$INVOKER$i$0$1$initialize;
import org.jruby.ext.openssl.X509Attribute$INVOKER$i$1$0$initialize_copy;
import org.jruby.ext.openssl.X509Attribute$INVOKER$i$1$0$op_equal;
import org.jruby.ext.openssl.X509Attribute$INVOKER$i$1$0$set_oid;
import org.jruby.ext.openssl.X509Attribute$INVOKER$i$1$0$set_value;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$X509Attribute$POPULATOR extends TypePopulator {
    public void populate(RubyModule cls, Class clazz) {
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        DynamicMethod aliasedMethod;
        // Ruby's == operator is bound to op_equal, with one argument and the thread context, so a
        // == b in Ruby calls a's op_equal with b.
        javaMethod = new X509Attribute$INVOKER$i$1$0$op_equal(cls, Visibility.PUBLIC, "==");
        populateMethod(javaMethod, 1, "op_equal", false, false, X509Attribute.class, "op_equal", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "==", (DynamicMethod)javaMethod);
        javaMethod = new X509Attribute$INVOKER$i$0$0$oid(cls, Visibility.PUBLIC, "oid");
        populateMethod(javaMethod, 0, "oid", false, false, X509Attribute.class, "oid", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "oid", (DynamicMethod)javaMethod);
        javaMethod = new X509Attribute$INVOKER$i$0$0$value(cls, Visibility.PUBLIC, "value");
        populateMethod(javaMethod, 0, "value", false, false, X509Attribute.class, "value", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "value", (DynamicMethod)javaMethod);
        // initialize_copy and initialize are both registered PRIVATE, so they cannot be called
        // with an explicit receiver; initialize_copy takes one argument and no thread context.
        javaMethod = new X509Attribute$INVOKER$i$1$0$initialize_copy(cls, Visibility.PRIVATE, "initialize_copy");
        populateMethod(javaMethod, 1, "initialize_copy", false, false, X509Attribute.class, "initialize_copy", IRubyObject.class, ARG1);
        aliasedMethod = cls.putMethod(runtime, "initialize_copy", (DynamicMethod)javaMethod);
        javaMethod = new X509Attribute$INVOKER$i$1$0$set_oid(cls, Visibility.PUBLIC, "oid=");
        populateMethod(javaMethod, 1, "set_oid", false, false, X509Attribute.class, "set_oid", IRubyObject.class, ARG1);
        aliasedMethod = cls.putMethod(runtime, "oid=", (DynamicMethod)javaMethod);
        javaMethod = new X509Attribute$INVOKER$i$1$0$set_value(cls, Visibility.PUBLIC, "value=");
        populateMethod(javaMethod, 1, "set_value", false, false, X509Attribute.class, "set_value", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "value=", (DynamicMethod)javaMethod);
        javaMethod = new X509Attribute$INVOKER$i$0$1$initialize(cls, Visibility.PRIVATE, "initialize");
        // Arity -1 with CONTEXT_ARG0_ARY means initialize accepts a variable number of Ruby
        // arguments, handed to the Java method as an array after the thread context.
        populateMethod(javaMethod, -1, "initialize", false, false, X509Attribute.class, "initialize", IRubyObject.class, CONTEXT_ARG0_ARY);
        aliasedMethod = cls.putMethod(runtime, "initialize", (DynamicMethod)javaMethod);
        javaMethod = new X509Attribute$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(javaMethod, 0, "to_der", false, false, X509Attribute.class, "to_der", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "to_der", (DynamicMethod)javaMethod);
        // Each pair lists the Java name first and then the Ruby name, as in "op_equal", "=="; the
        // eight pairs cover the eight methods installed above.
        runtime.addBoundMethods("org.jruby.ext.openssl.X509Attribute", new String[]{"op_equal", "==", "set_oid", "oid=", "set_value", "value=", "initialize", "initialize", "oid", "oid", "value", "value", "initialize_copy", "initialize_copy", "to_der", "to_der"});
    }
}
