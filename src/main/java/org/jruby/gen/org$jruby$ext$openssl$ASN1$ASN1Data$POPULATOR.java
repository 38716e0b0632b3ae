/*
 * Installs the Java implementations of ASN1Data's initialize and to_der as Ruby methods on the
 * given module. Each method is wrapped in an invoker object, described to the runtime by
 * populateMethod, and stored in the module's method table by putMethod. Finally, every Java-name
 * and Ruby-name pair is recorded with addBoundMethods.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.ASN1$ASN1Data$INVOKER$i$0$0$to_der;
import org.jruby.ext.openssl.ASN1$ASN1Data$INVOKER$i$3$0$initialize;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$ASN1$ASN1Data$POPULATOR extends TypePopulator {
    public void populate(RubyModule cls, Class clazz) {
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        DynamicMethod aliasedMethod;
        // initialize is private because Ruby calls it only through new, and it is declared to take
        // exactly three arguments.
        javaMethod = new ASN1$ASN1Data$INVOKER$i$3$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(javaMethod, 3, "initialize", false, false, org.jruby.ext.openssl.ASN1.ASN1Data.class, "initialize", IRubyObject.class, CONTEXT_ARG3);
        aliasedMethod = cls.putMethod(runtime, "initialize", (DynamicMethod) javaMethod);
        javaMethod = new ASN1$ASN1Data$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(javaMethod, 0, "to_der", false, false, org.jruby.ext.openssl.ASN1.ASN1Data.class, "to_der", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "to_der", (DynamicMethod) javaMethod);
        // Entries come in pairs, with the Java method name first and the Ruby name second.
        runtime.addBoundMethods("org.jruby.ext.openssl.ASN1.ASN1Data", new String[] {"initialize", "initialize", "to_der", "to_der"});
    }
}
