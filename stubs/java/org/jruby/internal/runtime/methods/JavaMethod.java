// Ruby runtime stand-in: calls the Java method behind a Ruby method by reflection, in the
// argument shape that the populator recorded; of several overloads, the one that fits the count.
package org.jruby.internal.runtime.methods;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.jruby.RubyModule;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Calls the recorded Java method by reflection, passing context, self, args and block as the
 * signature lists them, and picks an overload by parameter count alone; in JRuby this class is
 * abstract and setNativeCall only records the call.
 */
public class JavaMethod extends DynamicMethod {
    private Class<?> target;
    private String javaName;
    private List<Class<?>> signature;
    private boolean isStatic;
    private int arity;

    public JavaMethod(RubyModule implementationClass, Visibility visibility, String name) { super(implementationClass, visibility, name); }

    public void setNativeCall(Class<?> target, String javaName, Class<?>[] signature, boolean isStatic, int arity) {
        this.target = target;
        this.javaName = javaName;
        this.signature = Arrays.asList(signature);
        this.isStatic = isStatic;
        this.arity = arity;
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        String given = "wrong number of arguments (given " + args.length;
        if (arity >= 0 && args.length != arity) throw context.runtime.newArgumentError(given + ", expected " + arity + ")");
        List<Object> values = new ArrayList<>();
        if (signature.contains(ThreadContext.class)) values.add(context);
        if (isStatic) values.add(self);
        if (signature.contains(IRubyObject[].class)) values.add(args);
        else values.addAll(Arrays.asList(args));
        if (signature.contains(Block.class)) values.add(block);
        for (Method m : target.getMethods()) {
            if (!m.getName().equals(javaName) || m.getParameterCount() != values.size()) continue;
            try {
                return (IRubyObject) m.invoke(isStatic ? null : self, values.toArray());
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw context.runtime.newArgumentError(given + ")");
    }
}
