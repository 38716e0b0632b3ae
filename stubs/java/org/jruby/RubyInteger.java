// Ruby runtime stand-in: an Integer of any size.
package org.jruby;

import java.math.BigInteger;

public class RubyInteger extends RubyObject {
    private final BigInteger value;

    public RubyInteger(Ruby runtime, BigInteger value) { super(runtime, runtime.getClass("Integer")); this.value = value; }

    /**
     * Keeps only the low 64 bits of a larger value, where JRuby's Bignum raises RangeError.
     */
    public long getLongValue() { return value.longValue(); }

    public String toString() { return value.toString(); }

    public boolean equals(Object other) { return other instanceof RubyInteger && value.equals(((RubyInteger) other).value); }

    public int hashCode() { return value.hashCode(); }
}
