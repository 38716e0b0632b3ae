/*
 * Installs the Ruby-visible methods of the OpenSSL X509 store context class onto a given Ruby
 * module. For each of fourteen methods, populate builds an invoker carrying the module, a
 * visibility and the Ruby name. populateMethod then records which Java method of X509StoreContext
 * the invoker dispatches to, with its arity and call shape. putMethod stores the invoker in the
 * module under the Ruby name. After all fourteen are stored, the runtime is told which Java method
 * names are bound to which Ruby names, and the class itself holds no state between calls.
 */
package org.jruby.gen;

import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$chain;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$cleanup;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$current_cert;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$current_crl;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$error;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$error_depth;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$error_string;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$initialize;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$verify;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$1$0$set_error;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$1$0$set_flags;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$1$0$set_purpose;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$1$0$set_time;
import org.jruby.ext.openssl.X509StoreContext$INVOKER$i$1$0$set_trust;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;

/*********************************
 * Method populators for the org.jruby.ext.openssl.X509StoreContext class.
 *********************************/

public class org$jruby$ext$openssl$X509StoreContext$POPULATOR extends TypePopulator {

    /**
     * cls is the Ruby module that receives the methods, while clazz is never read because every
     * Java class reference is written out as X509StoreContext.class. Adding a method means adding
     * its invoker import, one create, populate and put step, and its name pair in the closing
     * array.
     */
    public void populate(org.jruby.RubyModule cls, java.lang.Class clazz) {

        // The runtime is fetched once from the module and reused by every putMethod call and by
        // the closing addBoundMethods call.
        org.jruby.Ruby runtime = cls.getRuntime();
        JavaMethod invoker;
        DynamicMethod aliasedMethod;

        // Ruby names ending in "=" map to Java methods prefixed with set_, so the Ruby name given
        // here and to putMethod differs from the Java name given to populateMethod.
        invoker = new X509StoreContext$INVOKER$i$1$0$set_error(cls, org.jruby.runtime.Visibility.PUBLIC, "error=");
        // Arity 1 means exactly one argument. Both boolean flags are false for every method in
        // this class. set_error and set_time are described with ARG1, while set_trust, set_flags
        // and set_purpose use CONTEXT_ARG1, so the setters fall into two call shapes.
        populateMethod(invoker, 1, "set_error", false, false, org.jruby.ext.openssl.X509StoreContext.class, "set_error", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        // Each of the fourteen Ruby names is installed exactly once in this method.
        aliasedMethod = cls.putMethod(runtime , "error=", (DynamicMethod)invoker);
        // Zero-argument readers such as chain use arity 0 with CONTEXT_ARG0, and their Ruby name
        // equals their Java name.
        invoker = new X509StoreContext$INVOKER$i$0$0$chain(cls, org.jruby.runtime.Visibility.PUBLIC, "chain");
        populateMethod(invoker, 0, "chain", false, false, org.jruby.ext.openssl.X509StoreContext.class, "chain", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime , "chain", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$1$0$set_time(cls, org.jruby.runtime.Visibility.PUBLIC, "time=");
        populateMethod(invoker, 1, "set_time", false, false, org.jruby.ext.openssl.X509StoreContext.class, "set_time", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        aliasedMethod = cls.putMethod(runtime , "time=", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$0$0$error_string(cls, org.jruby.runtime.Visibility.PUBLIC, "error_string");
        populateMethod(invoker, 0, "error_string", false, false, org.jruby.ext.openssl.X509StoreContext.class, "error_string", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime , "error_string", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$0$0$verify(cls, org.jruby.runtime.Visibility.PUBLIC, "verify");
        populateMethod(invoker, 0, "verify", false, false, org.jruby.ext.openssl.X509StoreContext.class, "verify", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime , "verify", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$1$0$set_trust(cls, org.jruby.runtime.Visibility.PUBLIC, "trust=");
        populateMethod(invoker, 1, "set_trust", false, false, org.jruby.ext.openssl.X509StoreContext.class, "set_trust", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime , "trust=", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$0$0$error(cls, org.jruby.runtime.Visibility.PUBLIC, "error");
        populateMethod(invoker, 0, "error", false, false, org.jruby.ext.openssl.X509StoreContext.class, "error", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime , "error", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$0$0$cleanup(cls, org.jruby.runtime.Visibility.PUBLIC, "cleanup");
        populateMethod(invoker, 0, "cleanup", false, false, org.jruby.ext.openssl.X509StoreContext.class, "cleanup", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime , "cleanup", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$0$0$error_depth(cls, org.jruby.runtime.Visibility.PUBLIC, "error_depth");
        populateMethod(invoker, 0, "error_depth", false, false, org.jruby.ext.openssl.X509StoreContext.class, "error_depth", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime , "error_depth", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$0$0$current_crl(cls, org.jruby.runtime.Visibility.PUBLIC, "current_crl");
        populateMethod(invoker, 0, "current_crl", false, false, org.jruby.ext.openssl.X509StoreContext.class, "current_crl", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime , "current_crl", (DynamicMethod)invoker);
        // initialize is the only method registered as PRIVATE, which follows Ruby's usual rule
        // that initializers are reached through object construction rather than called directly.
        invoker = new X509StoreContext$INVOKER$i$0$0$initialize(cls, org.jruby.runtime.Visibility.PRIVATE, "initialize");
        // Arity -1 is Ruby's marker for a variable argument count, so the number of arguments is
        // not fixed at registration. It is paired with CONTEXT_ARG0_ARY rather than a fixed-count
        // constant.
        populateMethod(invoker, -1, "initialize", false, false, org.jruby.ext.openssl.X509StoreContext.class, "initialize", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0_ARY);
        aliasedMethod = cls.putMethod(runtime , "initialize", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$1$0$set_flags(cls, org.jruby.runtime.Visibility.PUBLIC, "flags=");
        populateMethod(invoker, 1, "set_flags", false, false, org.jruby.ext.openssl.X509StoreContext.class, "set_flags", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime , "flags=", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$1$0$set_purpose(cls, org.jruby.runtime.Visibility.PUBLIC, "purpose=");
        populateMethod(invoker, 1, "set_purpose", false, false, org.jruby.ext.openssl.X509StoreContext.class, "set_purpose", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime , "purpose=", (DynamicMethod)invoker);
        invoker = new X509StoreContext$INVOKER$i$0$0$current_cert(cls, org.jruby.runtime.Visibility.PUBLIC, "current_cert");
        populateMethod(invoker, 0, "current_cert", false, false, org.jruby.ext.openssl.X509StoreContext.class, "current_cert", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime , "current_cert", (DynamicMethod)invoker);
    // The array holds Java-name and Ruby-name pairs in order, fourteen pairs in all, one for each
    // registered method. Methods whose two names match list the same string twice. Each pair must
    // stay adjacent, because removing or inserting a single string would misalign every later
    // pair.
    runtime.addBoundMethods("org.jruby.ext.openssl.X509StoreContext", new String[] {"set_error","error=","set_time","time=","set_trust","trust=","initialize","initialize","set_flags","flags=","set_purpose","purpose=","chain","chain","error_string","error_string","verify","verify","error","error","cleanup","cleanup","error_depth","error_depth","current_crl","current_crl","current_cert","current_cert"});}

}
