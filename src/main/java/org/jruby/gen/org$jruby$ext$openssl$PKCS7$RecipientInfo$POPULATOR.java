/*
 * Installs four instance methods on PKCS7's RecipientInfo class: enc_key, serial, issuer and a
 * private initialize. No entry is static, so unlike the other two populators this one never
 * fetches a singleton class. Each invoker is built against clazz, described with populateMethod
 * and stored with putMethod. A closing call records the Java-to-Ruby name pairs.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@SuppressWarnings("deprecation")
public class org$jruby$ext$openssl$PKCS7$RecipientInfo$POPULATOR extends org.jruby.anno.TypePopulator {
  public void populate(RubyModule clazz, Class typeClass) {
    

        Ruby runtime = clazz.getRuntime();
        JavaMethod method;
        DynamicMethod moduleMethod;

        method = new org.jruby.ext.openssl.PKCS7$RecipientInfo$INVOKER$i$0$0$enc_key(clazz,Visibility.PUBLIC,"enc_key");
        // enc_key takes no Ruby arguments. Its CONTEXT_ARG0 shape sets it apart from serial and
        // issuer, which use plain ARG0.
        populateMethod(method,0,"enc_key",false,false,org.jruby.ext.openssl.PKCS7.RecipientInfo.class, "enc_key" , IRubyObject.class, CONTEXT_ARG0);moduleMethod = clazz.putMethod(runtime, "enc_key", method);
        method = new org.jruby.ext.openssl.PKCS7$RecipientInfo$INVOKER$i$1$0$initialize(clazz,Visibility.PRIVATE,"initialize");
        // initialize takes exactly one argument (arity 1, shape CONTEXT_ARG1) and is PRIVATE, so
        // it is reached through RecipientInfo.new.
        populateMethod(method,1,"initialize",false,false,org.jruby.ext.openssl.PKCS7.RecipientInfo.class, "initialize" , IRubyObject.class, CONTEXT_ARG1);org.jruby.ext.openssl.PKCS7$RecipientInfo$INVOKER$i$1$0$initialize initialize = (org.jruby.ext.openssl.PKCS7$RecipientInfo$INVOKER$i$1$0$initialize)method;clazz.putMethod(runtime, "initialize", initialize);
        method = new org.jruby.ext.openssl.PKCS7$RecipientInfo$INVOKER$i$0$0$serial(clazz,Visibility.PUBLIC,"serial");
        populateMethod(method,0,"serial",false,false,org.jruby.ext.openssl.PKCS7.RecipientInfo.class, "serial" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "serial", method);
        method = new org.jruby.ext.openssl.PKCS7$RecipientInfo$INVOKER$i$0$0$issuer(clazz,Visibility.PUBLIC,"issuer");
        populateMethod(method,0,"issuer",false,false,org.jruby.ext.openssl.PKCS7.RecipientInfo.class, "issuer" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "issuer", method);
        // The list holds four pairs, and in each one the Java name is identical to the Ruby name.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKCS7.RecipientInfo", new String[]{"enc_key" ,"enc_key", "initialize", "initialize", "serial", "serial", "issuer", "issuer"});
  }
        }
