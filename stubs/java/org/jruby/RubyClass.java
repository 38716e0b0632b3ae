// Ruby runtime stand-in: a class: superclass, allocator, method lookup and new.
package org.jruby;

import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyClass extends RubyModule {
    private final RubyClass superClass;
    private final ObjectAllocator allocator;

    public RubyClass(Ruby runtime, String name, RubyClass superClass, ObjectAllocator allocator) {
        super(runtime, name);
        this.superClass = superClass;
        this.allocator = allocator == null && superClass != null ? superClass.allocator : allocator;
    }

    /**
     * Gives the Class class itself, where JRuby gives each class its own metaclass, built when the
     * class is made.
     */
    public RubyClass getMetaClass() { return runtime.getClass("Class"); }

    protected RubyClass singletonSuperClass() { return superClass == null ? getMetaClass() : superClass.getSingletonClass(); }

    public DynamicMethod searchMethod(String name) {
        for (RubyClass c = this; c != null; c = c.superClass) if (c.methods.containsKey(name)) return c.methods.get(name);
        return null;
    }

    public IRubyObject allocate() { return allocator == null ? new RubyObject(runtime, this) : allocator.allocate(runtime, this); }

    public IRubyObject newInstance(ThreadContext context, IRubyObject[] args, Block block) {
        IRubyObject object = allocate();
        object.callMethod(context, "initialize", args, block);
        return object;
    }
}
