// Ruby runtime stand-in: a symbol, one per name in a runtime.
package org.jruby;

public class RubySymbol extends RubyObject {
    private final String name;

    RubySymbol(Ruby runtime, String name) { super(runtime, runtime.getClass("Symbol")); this.name = name; }

    public String toString() { return name; }
}
