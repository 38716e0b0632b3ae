// Ruby runtime stand-in: a method in a method table.
package org.jruby.internal.runtime.methods;

import org.jruby.RubyModule;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public abstract class DynamicMethod {
    /**
     * Keeps none of its arguments, unlike JRuby's DynamicMethod, which stores the class,
     * visibility and name.
     */
    protected DynamicMethod(RubyModule implementationClass, Visibility visibility, String name) { }

    public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block);
}
