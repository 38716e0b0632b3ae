/*
 * Registers the module-level Ruby methods of OpenSSL. Each Java static method is wrapped in an
 * invoker object and installed on the module's singleton class, so Ruby code calls it on the
 * module itself, as in OpenSSL.debug. Every entry takes the same three steps in the same order:
 * build the invoker with its visibility and Ruby name, describe it with populateMethod, then store
 * it under the Ruby name with putMethod. A final call records which Java method name backs each
 * Ruby name.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@SuppressWarnings("deprecation")
public class org$jruby$ext$openssl$OpenSSL$POPULATOR extends org.jruby.anno.TypePopulator {
  public void populate(RubyModule clazz, Class typeClass) {
    // Every entry in this populator is static, so each invoker is built against and stored on this
    // singleton class, never on clazz itself.
    RubyClass singletonClass = clazz.getSingletonClass();

        Ruby runtime = clazz.getRuntime();
        JavaMethod method;
        DynamicMethod moduleMethod;

        method = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$getDebug(singletonClass,Visibility.PUBLIC,"debug");
        // The populateMethod arguments are the invoker, the Ruby arity, the Java name, a static
        // flag (true for every entry here), a second flag, the declaring class, the Java name
        // again, the return type and a parameter-shape constant. For these static entries the
        // shape's count is one more than the arity: getDebug has arity 0 with ARG1, and
        // set_fips_mode below has arity 1 with CONTEXT_ARG2.
        populateMethod(method,0,"getDebug",true,false,org.jruby.ext.openssl.OpenSSL.class, "getDebug" , IRubyObject.class, ARG1);moduleMethod = singletonClass.putMethod(runtime, "debug", method);
        method = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$1$0$set_fips_mode(singletonClass,Visibility.PUBLIC,"fips_mode=");
        populateMethod(method,1,"set_fips_mode",true,false,org.jruby.ext.openssl.OpenSSL.class, "set_fips_mode" , IRubyObject.class, CONTEXT_ARG2);moduleMethod = singletonClass.putMethod(runtime, "fips_mode=", method);
        method = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$1$0$Digest(singletonClass,Visibility.PUBLIC,"Digest");
        populateMethod(method,1,"Digest",true,false,org.jruby.ext.openssl.OpenSSL.class, "Digest" , IRubyObject.class, ARG2);moduleMethod = singletonClass.putMethod(runtime, "Digest", method);
        method = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$1$0$setDebug(singletonClass,Visibility.PUBLIC,"debug=");
        populateMethod(method,1,"setDebug",true,false,org.jruby.ext.openssl.OpenSSL.class, "setDebug" , IRubyObject.class, ARG2);moduleMethod = singletonClass.putMethod(runtime, "debug=", method);
        method = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$get_fips_mode(singletonClass,Visibility.PUBLIC,"fips_mode");
        populateMethod(method,0,"get_fips_mode",true,false,org.jruby.ext.openssl.OpenSSL.class, "get_fips_mode" , IRubyObject.class, CONTEXT_ARG1);moduleMethod = singletonClass.putMethod(runtime, "fips_mode", method);
        method = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$deprecated_warning_flag(singletonClass,Visibility.PUBLIC,"deprecated_warning_flag");
        populateMethod(method,0,"deprecated_warning_flag",true,false,org.jruby.ext.openssl.OpenSSL.class, "deprecated_warning_flag" , IRubyObject.class, ARG1);moduleMethod = singletonClass.putMethod(runtime, "deprecated_warning_flag", method);
        method = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$2$0$fixed_length_secure_compare(singletonClass,Visibility.PUBLIC,"fixed_length_secure_compare");
        populateMethod(method,2,"fixed_length_secure_compare",true,false,org.jruby.ext.openssl.OpenSSL.class, "fixed_length_secure_compare" , IRubyObject.class, CONTEXT_ARG3);moduleMethod = singletonClass.putMethod(runtime, "fixed_length_secure_compare", method);
        // This is the only PRIVATE entry, so Ruby code cannot call it as
        // OpenSSL._disable_security_restrictions! with an explicit receiver. The trailing "!"
        // cannot appear in a Java identifier, so the Java name differs from the Ruby name.
        method = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$_disable_security_restrictions(singletonClass,Visibility.PRIVATE,"_disable_security_restrictions!");
        populateMethod(method,0,"_disable_security_restrictions",true,false,org.jruby.ext.openssl.OpenSSL.class, "_disable_security_restrictions" , IRubyObject.class, CONTEXT_ARG1);moduleMethod = singletonClass.putMethod(runtime, "_disable_security_restrictions!", method);
        method = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$errors(singletonClass,Visibility.PUBLIC,"errors");
        populateMethod(method,0,"errors",true,false,org.jruby.ext.openssl.OpenSSL.class, "errors" , IRubyObject.class, ARG1);moduleMethod = singletonClass.putMethod(runtime, "errors", method);
        method = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$check_func(singletonClass,Visibility.PUBLIC,"check_func");
        // An arity of -1 marks a variable argument count. It pairs with an _ARY shape here, as
        // every arity -1 entry in these populators does.
        populateMethod(method,-1,"check_func",true,false,org.jruby.ext.openssl.OpenSSL.class, "check_func" , IRubyObject.class, ARG1_ARY);moduleMethod = singletonClass.putMethod(runtime, "check_func", method);
    
        // The strings are read in pairs of Java name then Ruby name, 20 strings for the 10 entries
        // above. The pairs are in a different order from the registrations, but each registered
        // entry appears exactly once.
        runtime.addBoundMethods("org.jruby.ext.openssl.OpenSSL", new String[]{"getDebug" ,"debug", "set_fips_mode", "fips_mode=", "Digest", "Digest", "setDebug", "debug=", "get_fips_mode", "fips_mode", "_disable_security_restrictions", "_disable_security_restrictions!", "errors", "errors", "deprecated_warning_flag", "deprecated_warning_flag", "fixed_length_secure_compare", "fixed_length_secure_compare", "check_func", "check_func"});
  }
        }
