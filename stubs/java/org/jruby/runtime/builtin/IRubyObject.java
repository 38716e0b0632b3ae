// Ruby runtime stand-in: a Ruby value as the project's code sees it.
package org.jruby.runtime.builtin;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;

public interface IRubyObject {
    Ruby getRuntime();

    RubyClass getMetaClass();

    IRubyObject callMethod(ThreadContext context, String name, IRubyObject... args);

    IRubyObject callMethod(ThreadContext context, String name, IRubyObject[] args, Block block);

    boolean isNil();

    boolean isTrue();

    String asJavaString();
}
