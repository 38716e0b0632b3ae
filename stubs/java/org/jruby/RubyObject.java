// Ruby runtime stand-in: a plain Ruby object with instance variables; nil, true and false
// are plain objects too. Method calls look up the singleton class, the class and its superclasses.
package org.jruby;

import java.util.HashMap;
import java.util.Map;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyObject implements IRubyObject {
    protected final Ruby runtime;
    private final RubyClass metaClass;
    private RubyClass singletonClass;
    private final Map<String, IRubyObject> variables = new HashMap<>();

    public RubyObject(Ruby runtime, RubyClass metaClass) { this.runtime = runtime; this.metaClass = metaClass; }

    public Ruby getRuntime() { return runtime; }

    public RubyClass getMetaClass() { return metaClass; }

    public RubyClass getSingletonClass() {
        if (singletonClass == null) singletonClass = new RubyClass(runtime, null, singletonSuperClass(), null);
        return singletonClass;
    }

    protected RubyClass singletonSuperClass() { return getMetaClass(); }

    public IRubyObject callMethod(ThreadContext context, String name, IRubyObject... args) {
        return callMethod(context, name, args, Block.NULL_BLOCK);
    }

    public IRubyObject callMethod(ThreadContext context, String name, IRubyObject[] args, Block block) {
        DynamicMethod method = getSingletonClass().searchMethod(name);
        if (method != null) return method.call(context, this, getSingletonClass(), name, args, block);
        if (name.equals("new") && this instanceof RubyClass) return ((RubyClass) this).newInstance(context, args, block);
        if (name.equals("initialize") || name.equals("initialize_copy")) return this;
        // dup copies no instance variables here, unlike Ruby's dup, which copies them before
        // calling initialize_copy.
        if (name.equals("dup")) {
            IRubyObject copy = getMetaClass().allocate();
            copy.callMethod(context, "initialize_copy", this);
            return copy;
        }
        throw runtime.newRaiseException(runtime.getClass("NoMethodError"), "undefined method '" + name + "' for " + this);
    }

    /**
     * An unset variable reads as nil in this stub, where JRuby's getInstanceVariable gives Java
     * null.
     */
    public IRubyObject getInstanceVariable(String name) { return variables.getOrDefault(name, runtime.getNil()); }

    public IRubyObject setInstanceVariable(String name, IRubyObject value) { variables.put(name, value); return value; }

    public boolean isNil() { return this == runtime.getNil(); }

    public boolean isTrue() { return !isNil() && this != runtime.getFalse(); }

    public String toString() {
        if (isNil() || this == runtime.getTrue() || this == runtime.getFalse()) return getMetaClass().getBaseName().replace("Class", "").toLowerCase();
        return "#<" + getMetaClass().getName() + ">";
    }

    public String asJavaString() { return toString(); }
}
