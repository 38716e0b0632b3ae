/*
 * Binds the Ruby methods of the OpenSSL X509CRL class to their Java implementations when the class
 * is set up. Each block creates one invoker object, records its arity, Java method name, owning
 * class, return type and call shape, and stores it in the Ruby class's method table under its Ruby
 * name. Getters and setters for version, issuer, revocation list, update times and extensions go
 * through this path, as do signing, verifying, serialization, equality and the two private
 * constructors. A final call records which Java methods back which Ruby names.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.X509CRL;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$extensions;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$initialize;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$inspect;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$issuer;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$last_update;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$next_update;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$revoked;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$signature_algorithm;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$to_der;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$to_pem;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$to_text;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$version;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$add_extension;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$add_revoked;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$initialize_copy;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$op_equal;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_extensions;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_issuer;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_last_update;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_next_update;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_revoked;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_version;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$verify;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$2$0$sign;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * TypePopulator subclass that keeps no state of its own; all of its work happens in populate on
 * the class it is handed.
 */
public class org$jruby$ext$openssl$X509CRL$POPULATOR extends TypePopulator {
    /**
     * Fills cls with one invoker per Ruby method, then records the bound names with the runtime.
     * clazz is never read here, because every invoker is tied to X509CRL.class explicitly. Each
     * Ruby name is registered once, apart from to_pem's invoker also being stored under to_s.
     */
    public void populate(RubyModule cls, Class clazz) {
        // The runtime comes from the target class and is needed by every putMethod call and by the
        // final addBoundMethods registration.
        Ruby runtime = cls.getRuntime();
        // Reused for each invoker in turn; every one is fully created, populated and stored before
        // the variable moves on to the next.
        JavaMethod javaMethod;
        DynamicMethod aliasedMethod;

        // Pattern for every block: the arity passed to populateMethod matches the argument count
        // of the Ruby method, so 0 here, 1 for the setters and for ==, and 2 for sign. The last
        // argument describes the call shape; ARG0 means no thread context and no arguments.
        javaMethod = new X509CRL$INVOKER$i$0$0$version(cls, Visibility.PUBLIC, "version");
        populateMethod(javaMethod, 0, "version", false, false, X509CRL.class, "version", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "version", javaMethod);
        // CONTEXT_ARG1 means the Java method receives the thread context along with its single
        // argument, unlike the plain ARG1 setters such as version= below.
        javaMethod = new X509CRL$INVOKER$i$1$0$op_equal(cls, Visibility.PUBLIC, "==");
        populateMethod(javaMethod, 1, "op_equal", false, false, X509CRL.class, "op_equal", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "==", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$0$0$signature_algorithm(cls, Visibility.PUBLIC, "signature_algorithm");
        populateMethod(javaMethod, 0, "signature_algorithm", false, false, X509CRL.class, "signature_algorithm", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "signature_algorithm", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$1$0$verify(cls, Visibility.PUBLIC, "verify");
        populateMethod(javaMethod, 1, "verify", false, false, X509CRL.class, "verify", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "verify", javaMethod);
        // The setter is bound under the Ruby name with a trailing "=" but keeps the Java name
        // set_version, so Ruby assignment syntax reaches it.
        javaMethod = new X509CRL$INVOKER$i$1$0$set_version(cls, Visibility.PUBLIC, "version=");
        populateMethod(javaMethod, 1, "set_version", false, false, X509CRL.class, "set_version", IRubyObject.class, ARG1);
        aliasedMethod = cls.putMethod(runtime, "version=", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$0$0$next_update(cls, Visibility.PUBLIC, "next_update");
        populateMethod(javaMethod, 0, "next_update", false, false, X509CRL.class, "next_update", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "next_update", javaMethod);
        // sign is the only two-argument method here, so it is declared with arity 2 and the
        // CONTEXT_ARG2 shape.
        javaMethod = new X509CRL$INVOKER$i$2$0$sign(cls, Visibility.PUBLIC, "sign");
        populateMethod(javaMethod, 2, "sign", false, false, X509CRL.class, "sign", IRubyObject.class, CONTEXT_ARG2);
        aliasedMethod = cls.putMethod(runtime, "sign", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$1$0$set_extensions(cls, Visibility.PUBLIC, "extensions=");
        populateMethod(javaMethod, 1, "set_extensions", false, false, X509CRL.class, "set_extensions", IRubyObject.class, ARG1);
        aliasedMethod = cls.putMethod(runtime, "extensions=", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$0$0$to_pem(cls, Visibility.PUBLIC, "to_pem");
        populateMethod(javaMethod, 0, "to_pem", false, false, X509CRL.class, "to_pem", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "to_pem", javaMethod);
        // The same invoker object is stored a second time, so to_s and to_pem run the same Java
        // method. This entry has no pair of its own in the addBoundMethods list.
        cls.putMethod(runtime, "to_s", javaMethod);

        javaMethod = new X509CRL$INVOKER$i$1$0$add_revoked(cls, Visibility.PUBLIC, "add_revoked");
        populateMethod(javaMethod, 1, "add_revoked", false, false, X509CRL.class, "add_revoked", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "add_revoked", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$0$0$revoked(cls, Visibility.PUBLIC, "revoked");
        // revoked and extensions declare RubyArray as their return type; every other method here
        // declares IRubyObject.
        populateMethod(javaMethod, 0, "revoked", false, false, X509CRL.class, "revoked", RubyArray.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "revoked", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$1$0$set_issuer(cls, Visibility.PUBLIC, "issuer=");
        populateMethod(javaMethod, 1, "set_issuer", false, false, X509CRL.class, "set_issuer", IRubyObject.class, ARG1);
        aliasedMethod = cls.putMethod(runtime, "issuer=", javaMethod);
        // Registered with PRIVATE visibility, as initialize is below, so only Ruby's own object
        // creation and copying machinery calls it, not outside code.
        javaMethod = new X509CRL$INVOKER$i$1$0$initialize_copy(cls, Visibility.PRIVATE, "initialize_copy");
        populateMethod(javaMethod, 1, "initialize_copy", false, false, X509CRL.class, "initialize_copy", IRubyObject.class, ARG1);
        aliasedMethod = cls.putMethod(runtime, "initialize_copy", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$0$0$last_update(cls, Visibility.PUBLIC, "last_update");
        populateMethod(javaMethod, 0, "last_update", false, false, X509CRL.class, "last_update", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "last_update", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$0$0$inspect(cls, Visibility.PUBLIC, "inspect");
        populateMethod(javaMethod, 0, "inspect", false, false, X509CRL.class, "inspect", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "inspect", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$1$0$set_revoked(cls, Visibility.PUBLIC, "revoked=");
        populateMethod(javaMethod, 1, "set_revoked", false, false, X509CRL.class, "set_revoked", IRubyObject.class, ARG1);
        aliasedMethod = cls.putMethod(runtime, "revoked=", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$0$0$extensions(cls, Visibility.PUBLIC, "extensions");
        populateMethod(javaMethod, 0, "extensions", false, false, X509CRL.class, "extensions", RubyArray.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "extensions", javaMethod);
        // Arity -1 marks a variable argument count. The CONTEXT_ARG0_ARY_BLOCK shape passes the
        // thread context, an argument array and a block, so initialize accepts zero or more
        // arguments.
        javaMethod = new X509CRL$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(javaMethod, -1, "initialize", false, false, X509CRL.class, "initialize", IRubyObject.class, CONTEXT_ARG0_ARY_BLOCK);
        aliasedMethod = cls.putMethod(runtime, "initialize", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(javaMethod, 0, "to_der", false, false, X509CRL.class, "to_der", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "to_der", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$0$0$issuer(cls, Visibility.PUBLIC, "issuer");
        populateMethod(javaMethod, 0, "issuer", false, false, X509CRL.class, "issuer", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "issuer", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$1$0$set_last_update(cls, Visibility.PUBLIC, "last_update=");
        // last_update= and next_update= take the thread context, unlike the other setters, which
        // use plain ARG1.
        populateMethod(javaMethod, 1, "set_last_update", false, false, X509CRL.class, "set_last_update", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "last_update=", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$1$0$add_extension(cls, Visibility.PUBLIC, "add_extension");
        populateMethod(javaMethod, 1, "add_extension", false, false, X509CRL.class, "add_extension", IRubyObject.class, ARG1);
        aliasedMethod = cls.putMethod(runtime, "add_extension", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$1$0$set_next_update(cls, Visibility.PUBLIC, "next_update=");
        populateMethod(javaMethod, 1, "set_next_update", false, false, X509CRL.class, "set_next_update", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "next_update=", javaMethod);
        javaMethod = new X509CRL$INVOKER$i$0$0$to_text(cls, Visibility.PUBLIC, "to_text");
        populateMethod(javaMethod, 0, "to_text", false, false, X509CRL.class, "to_text", IRubyObject.class, CONTEXT_ARG0);
        // After the last registration, addBoundMethods records pairs of Java method name followed
        // by Ruby name, for example "set_issuer" then "issuer=". The array must keep an even
        // length so that every Java name has a Ruby name after it.
        aliasedMethod = cls.putMethod(runtime, "to_text", javaMethod);runtime.addBoundMethods("org.jruby.ext.openssl.X509CRL", new String[]{"op_equal", "==", "set_issuer", "issuer=", "set_revoked", "revoked=", "set_version", "version=", "initialize", "initialize", "set_last_update", "last_update=", "set_next_update", "next_update=", "set_extensions", "extensions=", "to_pem", "to_pem", "version", "version", "signature_algorithm", "signature_algorithm", "verify", "verify", "next_update", "next_update", "sign", "sign", "add_revoked", "add_revoked", "revoked", "revoked", "initialize_copy", "initialize_copy", "last_update", "last_update", "inspect", "inspect", "extensions", "extensions", "to_der", "to_der", "issuer", "issuer", "add_extension", "add_extension", "to_text", "to_text"});
    }
}
