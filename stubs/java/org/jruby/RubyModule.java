// Ruby runtime stand-in: a module: constants, a method table, and the populator lookup.
package org.jruby;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jruby.anno.JRubyMethod;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyModule extends RubyObject {
    private String baseName;
    private RubyModule parent;
    private final Map<String, IRubyObject> constants = new LinkedHashMap<>();
    final Map<String, DynamicMethod> methods = new LinkedHashMap<>();

    public RubyModule(Ruby runtime, String baseName) { super(runtime, null); this.baseName = baseName; }

    public RubyClass getMetaClass() { return runtime.getClass("Module"); }

    public String getBaseName() { return baseName; }

    public String getName() { return parent == null || parent == runtime.getObject() ? baseName : parent.getName() + "::" + baseName; }

    public String toString() { return getName(); }

    public IRubyObject getConstantAt(String name) { return constants.get(name); }

    public Map<String, IRubyObject> getConstantMap() { return constants; }

    public void setConstant(String name, IRubyObject value) {
        if (value instanceof RubyModule && ((RubyModule) value).parent == null) {
            ((RubyModule) value).parent = this;
            ((RubyModule) value).baseName = name;
        }
        constants.put(name, value);
    }

    public RubyModule defineModuleUnder(String name) {
        RubyModule module = new RubyModule(runtime, name);
        setConstant(name, module);
        return module;
    }

    public RubyClass defineClassUnder(String name, RubyClass superClass, ObjectAllocator allocator) {
        RubyClass klass = new RubyClass(runtime, name, superClass, allocator);
        setConstant(name, klass);
        return klass;
    }

    public DynamicMethod putMethod(Ruby runtime, String name, DynamicMethod method) { methods.put(name, method); return method; }

    public void putAlias(String name, DynamicMethod method, String oldName) { methods.put(name, method); }

    /** Runs the class's generated populator; a class without one gets its @JRubyMethod methods by reflection. */
    public void defineAnnotatedMethods(Class<?> clazz) {
        try {
            String populator = "org.jruby.gen." + clazz.getName().replace('.', '$') + "$POPULATOR";
            ((TypePopulator) Class.forName(populator).getDeclaredConstructor().newInstance()).populate(this, clazz);
            return;
        } catch (ClassNotFoundException e) {
            // bound below
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Without a populator, each @JRubyMethod becomes a public method of this module itself.
        // Its arity is -1 with an IRubyObject[] parameter, otherwise the count of IRubyObject
        // parameters, so (ThreadContext, IRubyObject) gives 1. JRuby's own binding also reads
        // meta, visibility and required/optional from the annotation.
        for (Method m : clazz.getDeclaredMethods()) {
            JRubyMethod anno = m.getAnnotation(JRubyMethod.class);
            if (anno == null) continue;
            Class<?>[] types = m.getParameterTypes();
            long arity = Arrays.asList(types).contains(IRubyObject[].class) ? -1 : Arrays.stream(types).filter(t -> t == IRubyObject.class).count();
            for (String name : anno.name().length > 0 ? anno.name() : new String[] {m.getName()}) {
                JavaMethod method = new JavaMethod(this, Visibility.PUBLIC, name);
                method.setNativeCall(clazz, m.getName(), types, false, (int) arity);
                putMethod(runtime, name, method);
            }
        }
    }
}
