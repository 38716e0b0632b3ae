// Ruby runtime stand-in: the base of the generated method populators.
package org.jruby.anno;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public abstract class TypePopulator {
    private static final Class<?> C = ThreadContext.class, O = IRubyObject.class, A = IRubyObject[].class, B = Block.class;
    public static final Class[] ARG0 = {}, ARG1 = {O}, ARG2 = {O, O}, ARG0_ARY = {A}, ARG1_ARY = {O, A};
    public static final Class[] CONTEXT_ARG0 = {C}, CONTEXT_ARG1 = {C, O}, CONTEXT_ARG2 = {C, O, O}, CONTEXT_ARG3 = {C, O, O, O};
    public static final Class[] CONTEXT_ARG0_ARY = {C, A}, CONTEXT_ARG0_BLOCK = {C, B}, CONTEXT_ARG0_ARY_BLOCK = {C, A, B};

    public abstract void populate(RubyModule cls, Class clazz);

    public void populateMethod(JavaMethod javaMethod, int arity, String simpleName, boolean isStatic, boolean notImplemented,
            Class nativeTarget, String nativeName, Class nativeReturn, Class[] nativeArguments) {
        // Drops simpleName, notImplemented and nativeReturn, which JRuby's version records on the
        // method.
        javaMethod.setNativeCall(nativeTarget, nativeName, nativeArguments, isStatic, arity);
    }
}
