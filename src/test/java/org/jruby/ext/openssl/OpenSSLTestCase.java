package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.jruby.Ruby;
import org.bouncycastle.util.encoders.Hex;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.function.ThrowingRunnable;

/** Loads the extension into a fresh runtime, as the host does on require 'openssl'. */
public abstract class OpenSSLTestCase {
    protected final Ruby runtime = new Ruby();
    protected final ThreadContext context = runtime.getCurrentContext();
    protected final RubyModule openssl;

    protected OpenSSLTestCase() {
        OpenSSL.load(runtime);
        openssl = runtime.getModule("OpenSSL");
    }

    protected IRubyObject call(IRubyObject receiver, String name, IRubyObject... args) {
        return receiver.callMethod(context, name, args);
    }

    protected IRubyObject create(String path, IRubyObject... args) {
        return call(OpenSSL.type(runtime, path), "new", args);
    }

    protected String hex(IRubyObject string) {
        return Hex.toHexString(((RubyString) string).getBytes());
    }

    protected IRubyObject str(String value) {
        return runtime.newString(value);
    }

    protected void raises(String errorClass, ThrowingRunnable code) {
        assertEquals(errorClass, assertThrows(RaiseException.class, code).getExceptionClass().getName());
    }
}
