/*
 * Installs the Ruby methods of PKCS7. Four static entries (write_smime, sign, read_smime and
 * encrypt) go on the singleton class as class-level methods; the rest go on clazz as instance
 * methods. Each entry follows the same sequence: build the invoker, describe it with
 * populateMethod, then store it with putMethod. Two invokers are also stored under a second Ruby
 * name: add_data answers to data=, and to_pem answers to to_s. The closing call records a
 * Java-to-Ruby name pair for every entry, but only under its first Ruby name.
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
public class org$jruby$ext$openssl$PKCS7$POPULATOR extends org.jruby.anno.TypePopulator {
  public void populate(RubyModule clazz, Class typeClass) {
    // The singleton class is fetched once, up front, for the four static entries that follow. All
    // later entries use clazz instead.
    RubyClass singletonClass = clazz.getSingletonClass();

        Ruby runtime = clazz.getRuntime();
        JavaMethod method;
        DynamicMethod moduleMethod;

        method = new org.jruby.ext.openssl.PKCS7$INVOKER$s$0$0$write_smime(singletonClass,Visibility.PUBLIC,"write_smime");
        // write_smime is variadic: arity -1 with the ARG1_ARY shape. This is the static
        // counterpart of the ARG0_ARY shape that the instance method verify uses below.
        populateMethod(method,-1,"write_smime",true,false,org.jruby.ext.openssl.PKCS7.class, "write_smime" , IRubyObject.class, ARG1_ARY);moduleMethod = singletonClass.putMethod(runtime, "write_smime", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$s$0$0$sign(singletonClass,Visibility.PUBLIC,"sign");
        populateMethod(method,-1,"sign",true,false,org.jruby.ext.openssl.PKCS7.class, "sign" , IRubyObject.class, ARG1_ARY);moduleMethod = singletonClass.putMethod(runtime, "sign", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$s$1$0$read_smime(singletonClass,Visibility.PUBLIC,"read_smime");
        // read_smime takes exactly one Ruby argument. As with the other static entries, its shape
        // count (ARG2) is one above its arity.
        populateMethod(method,1,"read_smime",true,false,org.jruby.ext.openssl.PKCS7.class, "read_smime" , IRubyObject.class, ARG2);moduleMethod = singletonClass.putMethod(runtime, "read_smime", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$s$0$0$encrypt(singletonClass,Visibility.PUBLIC,"encrypt");
        populateMethod(method,-1,"encrypt",true,false,org.jruby.ext.openssl.PKCS7.class, "encrypt" , IRubyObject.class, ARG1_ARY);moduleMethod = singletonClass.putMethod(runtime, "encrypt", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_cipher(clazz,Visibility.PUBLIC,"cipher=");
        // From here on, each invoker is built against clazz with a static flag of false, so it
        // runs on PKCS7 instances. For these instance entries the shape count equals the arity,
        // here 1 with ARG1. Setter entries cast the invoker to its concrete class before
        // putMethod. The cast stores the same object, so the result matches the plainer putMethod
        // lines.
        populateMethod(method,1,"set_cipher",false,false,org.jruby.ext.openssl.PKCS7.class, "set_cipher" , IRubyObject.class, ARG1);org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_cipher cipher_equals = (org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_cipher)method;clazz.putMethod(runtime, "cipher=", cipher_equals);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$recipients(clazz,Visibility.PUBLIC,"recipients");
        populateMethod(method,0,"recipients",false,false,org.jruby.ext.openssl.PKCS7.class, "recipients" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "recipients", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$detached_p(clazz,Visibility.PUBLIC,"detached?");
        // The Ruby name detached? cannot be a Java identifier, so the Java method is named
        // detached_p. Lookups by Ruby name must use detached?.
        populateMethod(method,0,"detached_p",false,false,org.jruby.ext.openssl.PKCS7.class, "detached_p" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "detached?", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_detached(clazz,Visibility.PUBLIC,"detached=");
        populateMethod(method,1,"set_detached",false,false,org.jruby.ext.openssl.PKCS7.class, "set_detached" , IRubyObject.class, ARG1);org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_detached detached_equals = (org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_detached)method;clazz.putMethod(runtime, "detached=", detached_equals);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$crls(clazz,Visibility.PUBLIC,"crls");
        populateMethod(method,0,"crls",false,false,org.jruby.ext.openssl.PKCS7.class, "crls" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "crls", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_data(clazz,Visibility.PUBLIC,"add_data");
        // The same invoker object is put under both add_data and data=, so the two Ruby names
        // share one implementation and one arity of 1. The bound-method list below records only
        // add_data.
        populateMethod(method,1,"add_data",false,false,org.jruby.ext.openssl.PKCS7.class, "add_data" , IRubyObject.class, ARG1);org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_data add_data = (org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_data)method;clazz.putMethod(runtime, "add_data", add_data);clazz.putMethod(runtime, "data=", add_data);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_signer(clazz,Visibility.PUBLIC,"add_signer");
        populateMethod(method,1,"add_signer",false,false,org.jruby.ext.openssl.PKCS7.class, "add_signer" , IRubyObject.class, ARG1);moduleMethod = clazz.putMethod(runtime, "add_signer", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$verify(clazz,Visibility.PUBLIC,"verify");
        // verify accepts any number of arguments (arity -1). As an instance method it uses
        // ARG0_ARY rather than the ARG1_ARY of the static variadic entries.
        populateMethod(method,-1,"verify",false,false,org.jruby.ext.openssl.PKCS7.class, "verify" , IRubyObject.class, ARG0_ARY);moduleMethod = clazz.putMethod(runtime, "verify", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_crl(clazz,Visibility.PUBLIC,"add_crl");
        populateMethod(method,1,"add_crl",false,false,org.jruby.ext.openssl.PKCS7.class, "add_crl" , IRubyObject.class, ARG1);moduleMethod = clazz.putMethod(runtime, "add_crl", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_certificate(clazz,Visibility.PUBLIC,"add_certificate");
        populateMethod(method,1,"add_certificate",false,false,org.jruby.ext.openssl.PKCS7.class, "add_certificate" , IRubyObject.class, ARG1);moduleMethod = clazz.putMethod(runtime, "add_certificate", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$get_type(clazz,Visibility.PUBLIC,"type");
        populateMethod(method,0,"get_type",false,false,org.jruby.ext.openssl.PKCS7.class, "get_type" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "type", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_crls(clazz,Visibility.PUBLIC,"crls=");
        populateMethod(method,1,"set_crls",false,false,org.jruby.ext.openssl.PKCS7.class, "set_crls" , IRubyObject.class, ARG1);org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_crls crls_equals = (org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_crls)method;clazz.putMethod(runtime, "crls=", crls_equals);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$to_pem(clazz,Visibility.PUBLIC,"to_pem");
        // to_s is stored with the very invoker used for to_pem, so to_s on a PKCS7 object returns
        // whatever to_pem returns.
        populateMethod(method,0,"to_pem",false,false,org.jruby.ext.openssl.PKCS7.class, "to_pem" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "to_pem", method);clazz.putMethod(runtime, "to_s", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$detached(clazz,Visibility.PUBLIC,"detached");
        // detached and detached? are separate Java methods (detached and detached_p) with separate
        // invokers, although both take no arguments.
        populateMethod(method,0,"detached",false,false,org.jruby.ext.openssl.PKCS7.class, "detached" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "detached", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$signers(clazz,Visibility.PUBLIC,"signers");
        populateMethod(method,0,"signers",false,false,org.jruby.ext.openssl.PKCS7.class, "signers" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "signers", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$initialize_copy(clazz,Visibility.PRIVATE,"initialize_copy");
        // initialize_copy is PRIVATE, in line with Ruby's rule that dup and clone call it
        // internally rather than callers invoking it directly.
        populateMethod(method,1,"initialize_copy",false,false,org.jruby.ext.openssl.PKCS7.class, "initialize_copy" , IRubyObject.class, ARG1);moduleMethod = clazz.putMethod(runtime, "initialize_copy", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_certificates(clazz,Visibility.PUBLIC,"certificates=");
        populateMethod(method,1,"set_certificates",false,false,org.jruby.ext.openssl.PKCS7.class, "set_certificates" , IRubyObject.class, ARG1);org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_certificates certificates_equals = (org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_certificates)method;clazz.putMethod(runtime, "certificates=", certificates_equals);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$certificates(clazz,Visibility.PUBLIC,"certificates");
        populateMethod(method,0,"certificates",false,false,org.jruby.ext.openssl.PKCS7.class, "certificates" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "certificates", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_type(clazz,Visibility.PUBLIC,"type=");
        populateMethod(method,1,"set_type",false,false,org.jruby.ext.openssl.PKCS7.class, "set_type" , IRubyObject.class, ARG1);org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_type type_equals = (org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_type)method;clazz.putMethod(runtime, "type=", type_equals);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$initialize(clazz,Visibility.PRIVATE,"initialize");
        // initialize is PRIVATE and variadic, so PKCS7.new accepts any argument count and passes
        // it on here. Its CONTEXT_ARG0_ARY shape is shared by decrypt below.
        populateMethod(method,-1,"initialize",false,false,org.jruby.ext.openssl.PKCS7.class, "initialize" , IRubyObject.class, CONTEXT_ARG0_ARY);org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$initialize initialize = (org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$initialize)method;clazz.putMethod(runtime, "initialize", initialize);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$decrypt(clazz,Visibility.PUBLIC,"decrypt");
        // decrypt is variadic with the same CONTEXT_ARG0_ARY shape as initialize.
        populateMethod(method,-1,"decrypt",false,false,org.jruby.ext.openssl.PKCS7.class, "decrypt" , IRubyObject.class, CONTEXT_ARG0_ARY);clazz.putMethod(runtime, "decrypt", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$to_der(clazz,Visibility.PUBLIC,"to_der");
        populateMethod(method,0,"to_der",false,false,org.jruby.ext.openssl.PKCS7.class, "to_der" , IRubyObject.class, ARG0);moduleMethod = clazz.putMethod(runtime, "to_der", method);
        method = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_recipient(clazz,Visibility.PUBLIC,"add_recipient");
        populateMethod(method,1,"add_recipient",false,false,org.jruby.ext.openssl.PKCS7.class, "add_recipient" , IRubyObject.class, ARG1);moduleMethod = clazz.putMethod(runtime, "add_recipient", method);
        // The list holds 27 Java/Ruby name pairs, one for each registration above. The aliases
        // data= and to_s do not appear, so only add_data and to_pem are recorded for those two
        // invokers. Ruby-only spellings such as cipher= and detached? sit in the second slot of
        // their pair.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKCS7", new String[]{"detached" ,"detached", "set_cipher", "cipher=", "detached_p", "detached?", "set_certificates", "certificates=", "set_detached", "detached=", "add_data", "add_data", "set_type", "type=", "initialize", "initialize", "get_type", "type", "set_crls", "crls=", "to_pem", "to_pem", "write_smime", "write_smime", "sign", "sign", "read_smime", "read_smime", "encrypt", "encrypt", "recipients", "recipients", "crls", "crls", "add_signer", "add_signer", "verify", "verify", "add_crl", "add_crl", "add_certificate", "add_certificate", "signers", "signers", "initialize_copy", "initialize_copy", "certificates", "certificates", "decrypt", "decrypt", "to_der", "to_der", "add_recipient", "add_recipient"});
  }
        }
