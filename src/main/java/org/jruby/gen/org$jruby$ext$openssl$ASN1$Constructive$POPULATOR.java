/*
 * Registers size, initialize, each and to_der from the Java Constructive class as Ruby methods on
 * the supplied module. For each method, an invoker is built with the module, its visibility and
 * its Ruby name. populateMethod then attaches the arity, Java target, return type and calling
 * convention, and putMethod binds the invoker under that name. The closing addBoundMethods call
 * lists the name pairs, so the runtime knows which Java methods back which Ruby methods.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.ASN1$Constructive$INVOKER$i$0$0$each;
import org.jruby.ext.openssl.ASN1$Constructive$INVOKER$i$0$0$size;
import org.jruby.ext.openssl.ASN1$Constructive$INVOKER$i$0$0$to_der;
import org.jruby.ext.openssl.ASN1$Constructive$INVOKER$i$0$3$initialize;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$ASN1$Constructive$POPULATOR extends TypePopulator {
    public void populate(RubyModule cls, Class clazz) {
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        DynamicMethod aliasedMethod;
        javaMethod = new ASN1$Constructive$INVOKER$i$0$0$size(cls, Visibility.PUBLIC, "size");
        populateMethod(javaMethod, 0, "size", false, false, org.jruby.ext.openssl.ASN1.Constructive.class, "size", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "size", (DynamicMethod) javaMethod);
        javaMethod = new ASN1$Constructive$INVOKER$i$0$3$initialize(cls, Visibility.PRIVATE, "initialize");
        // Arity -1 with CONTEXT_ARG0_ARY means initialize accepts a variable argument count
        // delivered as one array, unlike the fixed three-argument form in ASN1Data.
        populateMethod(javaMethod, -1, "initialize", false, false, org.jruby.ext.openssl.ASN1.Constructive.class, "initialize", IRubyObject.class, CONTEXT_ARG0_ARY);
        aliasedMethod = cls.putMethod(runtime, "initialize", (DynamicMethod) javaMethod);
        javaMethod = new ASN1$Constructive$INVOKER$i$0$0$each(cls, Visibility.PUBLIC, "each");
        // CONTEXT_ARG0_BLOCK hands the caller's block to the Java method, so each takes no
        // positional arguments but still receives a block.
        populateMethod(javaMethod, 0, "each", false, false, org.jruby.ext.openssl.ASN1.Constructive.class, "each", IRubyObject.class, CONTEXT_ARG0_BLOCK);
        aliasedMethod = cls.putMethod(runtime, "each", (DynamicMethod) javaMethod);
        javaMethod = new ASN1$Constructive$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(javaMethod, 0, "to_der", false, false, org.jruby.ext.openssl.ASN1.Constructive.class, "to_der", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "to_der", (DynamicMethod) javaMethod);
        runtime.addBoundMethods("org.jruby.ext.openssl.ASN1.Constructive", new String[] {"size", "size", "initialize", "initialize", "each", "each", "to_der", "to_der"});
    }
}
