// Ruby runtime stand-in: the runtime: core classes, nil/true/false, symbols, and the
// factories for the core values.
package org.jruby;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class Ruby {
    private final RubyClass objectClass = new RubyClass(this, "Object", null, null);
    private final RubyObject nil, trueObject, falseObject;
    private final Map<String, RubySymbol> symbols = new ConcurrentHashMap<>();
    private final ThreadContext context;
    private boolean verbose;

    public Ruby() {
        objectClass.setConstant("Object", objectClass);
        objectClass.defineClassUnder("Class", objectClass.defineClassUnder("Module", objectClass, null), null);
        nil = new RubyObject(this, objectClass.defineClassUnder("NilClass", objectClass, null));
        trueObject = new RubyObject(this, objectClass.defineClassUnder("TrueClass", objectClass, null));
        falseObject = new RubyObject(this, objectClass.defineClassUnder("FalseClass", objectClass, null));
        RubyClass standardError = objectClass.defineClassUnder("StandardError", objectClass.defineClassUnder("Exception", objectClass, null), null);
        for (String name : new String[] {"ArgumentError", "NoMethodError", "IOError"}) objectClass.defineClassUnder(name, standardError, null);
        objectClass.defineClassUnder("EOFError", getClass("IOError"), null);
        for (String name : new String[] {"String", "Symbol", "Integer", "Array", "Hash", "Time", "IO"}) objectClass.defineClassUnder(name, objectClass, null);
        context = new ThreadContext(this);
    }

    /**
     * Every thread gets this one context in the stub, unlike JRuby, where getCurrentContext gives
     * each Java thread its own ThreadContext.
     */
    public ThreadContext getCurrentContext() { return context; }

    public RubyClass getObject() { return objectClass; }

    public RubyClass getClass(String name) { return (RubyClass) objectClass.getConstantAt(name); }

    public RubyModule getModule(String name) { return (RubyModule) objectClass.getConstantAt(name); }

    public RubyModule defineModule(String name) { return objectClass.defineModuleUnder(name); }

    public IRubyObject getNil() { return nil; }

    public IRubyObject getTrue() { return trueObject; }

    public IRubyObject getFalse() { return falseObject; }

    public IRubyObject newBoolean(boolean value) { return value ? trueObject : falseObject; }

    public boolean isVerbose() { return verbose; }

    public void setVerbose(IRubyObject value) { verbose = value.isTrue(); }

    public RubyString newString(String value) { return new RubyString(this, value.getBytes(RubyString.UTF8)); }

    public RubyString newString(byte[] value) { return new RubyString(this, value); }

    public RubySymbol newSymbol(String name) { return symbols.computeIfAbsent(name, n -> new RubySymbol(this, n)); }

    /**
     * Gives a BigInteger-backed RubyInteger here, where JRuby returns a RubyFixnum.
     */
    public RubyInteger newFixnum(long value) { return new RubyInteger(this, BigInteger.valueOf(value)); }

    public RubyArray newArray(List<? extends IRubyObject> values) { return new RubyArray(this, new ArrayList<>(values)); }

    public RubyArray newArray(IRubyObject... values) { return newArray(Arrays.asList(values)); }

    public RubyTime newTime(Date value) { return new RubyTime(this, value); }

    public RaiseException newRaiseException(RubyClass exceptionClass, String message) {
        return new RaiseException(exceptionClass, message);
    }

    public RaiseException newArgumentError(String message) { return newRaiseException(getClass("ArgumentError"), message); }

    /** Records Java and Ruby name pairs for backtraces, which this stand-in does not print. */
    public void addBoundMethods(String className, String[] javaAndRubyNames) {
    }
}
