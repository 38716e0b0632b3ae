/*
 * Installs the Ruby-callable methods of the SSL socket class onto a Ruby module, binding each Ruby
 * name to a Java method of SSLSocket through its own invoker object. For every method, populate
 * builds the invoker, describes the Java target to populateMethod, then stores it in the module's
 * method table with putMethod. One extra alias, to_io, reuses the io entry. At the end the full
 * list of Java-to-Ruby name pairs is reported to the runtime. The only state shared between steps
 * is the pair of local variables reused for each method, so each block of three calls must stay
 * together and in order.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyIO;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.SSLContext;
import org.jruby.ext.openssl.SSLSocket;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$accept;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$alpn_protocol;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$cert;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$cipher;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$connect;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$context;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$initialize;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$io;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$npn_protocol;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$peer_cert;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$peer_cert_chain;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$pending;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$session;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$session_reused_p;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$ssl_version;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$state;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$stop;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$sync;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$verify_result;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$1$0$set_session;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$1$0$set_sync;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$1$0$syswrite;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$accept_nonblock;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$connect_nonblock;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$sysread;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$sysread_nonblock;
import org.jruby.ext.openssl.SSLSocket$INVOKER$i$syswrite_nonblock;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Subclass of TypePopulator; the runtime calls populate with the Ruby class that should receive
 * these methods.
 */
public class org$jruby$ext$openssl$SSLSocket$POPULATOR extends TypePopulator {
    /**
     * Only cls is read here: it supplies the runtime and is passed as the owner to every invoker
     * and every putMethod call, while clazz is not used.
     */
    public void populate(RubyModule cls, Class clazz) {
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        // Holds the value returned by the latest putMethod call; it is read once, by the to_io
        // alias, so at that moment it must still refer to the io entry.
        DynamicMethod aliasedMethod;
        // Each invoker receives the owning module, its Ruby visibility and the Ruby name under
        // which it will be called.
        javaMethod = new SSLSocket$INVOKER$i$0$0$verify_result(cls, Visibility.PUBLIC, "verify_result");
        // Arguments to populateMethod, in order: arity (0 here, 1 for one required argument, -1
        // for a variable count), the Java method name, two false flags, the declaring class, the
        // Java method name again, the Java return type, and a constant describing the Java
        // parameter shape; the CONTEXT_ variants belong to methods whose Java signature also takes
        // the current thread context.
        populateMethod(javaMethod, 0, "verify_result", false, false, SSLSocket.class, "verify_result", IRubyObject.class, CONTEXT_ARG0);
        // putMethod registers the invoker under the Ruby name, so a Ruby call such as
        // socket.verify_result dispatches to SSLSocket.verify_result.
        aliasedMethod = cls.putMethod(runtime, "verify_result", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$sysread(cls, Visibility.PUBLIC, "sysread");
        // Arity -1 marks a method that accepts a variable number of Ruby arguments; the other
        // _nonblock methods and initialize below are registered the same way.
        populateMethod(javaMethod, -1, "sysread", false, false, SSLSocket.class, "sysread", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "sysread", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$session(cls, Visibility.PUBLIC, "session");
        populateMethod(javaMethod, 0, "session", false, false, SSLSocket.class, "session", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "session", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$stop(cls, Visibility.PUBLIC, "stop");
        populateMethod(javaMethod, 0, "stop", false, false, SSLSocket.class, "stop", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "stop", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$connect(cls, Visibility.PUBLIC, "connect");
        populateMethod(javaMethod, 0, "connect", false, false, SSLSocket.class, "connect", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "connect", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$alpn_protocol(cls, Visibility.PUBLIC, "alpn_protocol");
        populateMethod(javaMethod, 0, "alpn_protocol", false, false, SSLSocket.class, "alpn_protocol", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "alpn_protocol", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$sysread_nonblock(cls, Visibility.PUBLIC, "sysread_nonblock");
        populateMethod(javaMethod, -1, "sysread_nonblock", false, false, SSLSocket.class, "sysread_nonblock", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "sysread_nonblock", (DynamicMethod)javaMethod);
        // The Ruby name "sync=" differs from the Java name set_sync, so the invoker is built with
        // the Ruby name while populateMethod gets the Java one; writing socket.sync = true in Ruby
        // reaches set_sync with one argument.
        javaMethod = new SSLSocket$INVOKER$i$1$0$set_sync(cls, Visibility.PUBLIC, "sync=");
        populateMethod(javaMethod, 1, "set_sync", false, false, SSLSocket.class, "set_sync", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "sync=", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$1$0$syswrite(cls, Visibility.PUBLIC, "syswrite");
        populateMethod(javaMethod, 1, "syswrite", false, false, SSLSocket.class, "syswrite", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "syswrite", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$state(cls, Visibility.PUBLIC, "state");
        // ARG0 rather than CONTEXT_ARG0: the Java state method takes no thread context, and
        // neither do context, npn_protocol, cipher, io, pending and session_reused_p.
        populateMethod(javaMethod, 0, "state", false, false, SSLSocket.class, "state", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "state", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$context(cls, Visibility.PUBLIC, "context");
        // The return type here is SSLContext rather than the IRubyObject used by most entries; io
        // below declares RubyIO.
        populateMethod(javaMethod, 0, "context", false, false, SSLSocket.class, "context", SSLContext.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "context", (DynamicMethod)javaMethod);
        // Same renaming as sync=: the Ruby setter "session=" is served by the Java method
        // set_session.
        javaMethod = new SSLSocket$INVOKER$i$1$0$set_session(cls, Visibility.PUBLIC, "session=");
        populateMethod(javaMethod, 1, "set_session", false, false, SSLSocket.class, "set_session", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "session=", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$accept(cls, Visibility.PUBLIC, "accept");
        populateMethod(javaMethod, 0, "accept", false, false, SSLSocket.class, "accept", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "accept", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$syswrite_nonblock(cls, Visibility.PUBLIC, "syswrite_nonblock");
        populateMethod(javaMethod, -1, "syswrite_nonblock", false, false, SSLSocket.class, "syswrite_nonblock", IRubyObject.class, CONTEXT_ARG1);
        aliasedMethod = cls.putMethod(runtime, "syswrite_nonblock", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$connect_nonblock(cls, Visibility.PUBLIC, "connect_nonblock");
        populateMethod(javaMethod, -1, "connect_nonblock", false, false, SSLSocket.class, "connect_nonblock", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "connect_nonblock", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$npn_protocol(cls, Visibility.PUBLIC, "npn_protocol");
        populateMethod(javaMethod, 0, "npn_protocol", false, false, SSLSocket.class, "npn_protocol", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "npn_protocol", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$cipher(cls, Visibility.PUBLIC, "cipher");
        populateMethod(javaMethod, 0, "cipher", false, false, SSLSocket.class, "cipher", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "cipher", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$peer_cert_chain(cls, Visibility.PUBLIC, "peer_cert_chain");
        populateMethod(javaMethod, 0, "peer_cert_chain", false, false, SSLSocket.class, "peer_cert_chain", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "peer_cert_chain", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$io(cls, Visibility.PUBLIC, "io");
        populateMethod(javaMethod, 0, "io", false, false, SSLSocket.class, "io", RubyIO.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "io", (DynamicMethod)javaMethod);
        // Registers to_io as a second Ruby name for the io method. It must run right after the io
        // putMethod, because aliasedMethod is overwritten by the next registration and the alias
        // would then point at a different method.
        cls.putAlias("to_io", aliasedMethod, "io");
        javaMethod = new SSLSocket$INVOKER$i$accept_nonblock(cls, Visibility.PUBLIC, "accept_nonblock");
        populateMethod(javaMethod, -1, "accept_nonblock", false, false, SSLSocket.class, "accept_nonblock", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "accept_nonblock", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$sync(cls, Visibility.PUBLIC, "sync");
        populateMethod(javaMethod, 0, "sync", false, false, SSLSocket.class, "sync", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "sync", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$pending(cls, Visibility.PUBLIC, "pending");
        populateMethod(javaMethod, 0, "pending", false, false, SSLSocket.class, "pending", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "pending", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$ssl_version(cls, Visibility.PUBLIC, "ssl_version");
        populateMethod(javaMethod, 0, "ssl_version", false, false, SSLSocket.class, "ssl_version", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "ssl_version", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$peer_cert(cls, Visibility.PUBLIC, "peer_cert");
        populateMethod(javaMethod, 0, "peer_cert", false, false, SSLSocket.class, "peer_cert", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "peer_cert", (DynamicMethod)javaMethod);
        javaMethod = new SSLSocket$INVOKER$i$0$0$cert(cls, Visibility.PUBLIC, "cert");
        populateMethod(javaMethod, 0, "cert", false, false, SSLSocket.class, "cert", IRubyObject.class, CONTEXT_ARG0);
        aliasedMethod = cls.putMethod(runtime, "cert", (DynamicMethod)javaMethod);
        // initialize is the only entry here with PRIVATE visibility, so Ruby code cannot call it
        // with an explicit receiver. On the next line, CONTEXT_ARG0_ARY marks a Java signature
        // that takes the thread context plus an array holding the Ruby arguments.
        javaMethod = new SSLSocket$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(javaMethod, -1, "initialize", false, false, SSLSocket.class, "initialize", IRubyObject.class, CONTEXT_ARG0_ARY);
        aliasedMethod = cls.putMethod(runtime, "initialize", (DynamicMethod)javaMethod);
        // The Ruby predicate name "session_reused?" is not a legal Java identifier, so the Java
        // side uses session_reused_p.
        javaMethod = new SSLSocket$INVOKER$i$0$0$session_reused_p(cls, Visibility.PUBLIC, "session_reused?");
        populateMethod(javaMethod, 0, "session_reused_p", false, false, SSLSocket.class, "session_reused_p", IRubyObject.class, ARG0);
        aliasedMethod = cls.putMethod(runtime, "session_reused?", (DynamicMethod)javaMethod);
        // Reports the bindings to the runtime as a flat array of pairs, each a Java method name
        // followed by its Ruby name, with one pair per method installed above; for example
        // "set_sync" is followed by "sync=". The to_io alias is not listed, and the array must
        // keep an even length so that the names stay paired.
        runtime.addBoundMethods("org.jruby.ext.openssl.SSLSocket", new String[]{"session", "session", "io", "io", "context", "context", "set_session", "session=", "initialize", "initialize", "session_reused_p", "session_reused?", "alpn_protocol", "alpn_protocol", "sync", "sync", "set_sync", "sync=", "verify_result", "verify_result", "sysread", "sysread", "stop", "stop", "connect", "connect", "sysread_nonblock", "sysread_nonblock", "syswrite", "syswrite", "state", "state", "accept", "accept", "syswrite_nonblock", "syswrite_nonblock", "connect_nonblock", "connect_nonblock", "npn_protocol", "npn_protocol", "cipher", "cipher", "peer_cert_chain", "peer_cert_chain", "accept_nonblock", "accept_nonblock", "pending", "pending", "ssl_version", "ssl_version", "peer_cert", "peer_cert", "cert", "cert"});
    }
}
