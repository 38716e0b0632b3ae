// Ruby runtime stand-in: a block, here a Java function of the yielded value.
package org.jruby.runtime;

import java.util.function.UnaryOperator;
import org.jruby.runtime.builtin.IRubyObject;

public class Block {
    public static final Block NULL_BLOCK = new Block(null);
    private final UnaryOperator<IRubyObject> body;

    public Block(UnaryOperator<IRubyObject> body) { this.body = body; }

    public IRubyObject yield(ThreadContext context, IRubyObject value) { return body.apply(value); }
}
