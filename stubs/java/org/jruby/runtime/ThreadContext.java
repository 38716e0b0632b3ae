// Ruby runtime stand-in: the per-thread context handed to methods.
package org.jruby.runtime;

import org.jruby.Ruby;
import org.jruby.runtime.builtin.IRubyObject;

public class ThreadContext {
    public final Ruby runtime;
    public final IRubyObject nil;

    public ThreadContext(Ruby runtime) { this.runtime = runtime; this.nil = runtime.getNil(); }
}
