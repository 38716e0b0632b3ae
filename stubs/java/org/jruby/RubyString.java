// Ruby runtime stand-in: a string of bytes.
package org.jruby;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RubyString extends RubyObject {
    public static final Charset UTF8 = StandardCharsets.UTF_8;
    private byte[] bytes;

    public RubyString(Ruby runtime, byte[] bytes) { super(runtime, runtime.getClass("String")); this.bytes = bytes; }

    /**
     * Returns the backing array itself, where JRuby's getBytes returns a copy.
     */
    public byte[] getBytes() { return bytes; }

    public void setValue(byte[] value) { bytes = value; }

    public String toString() { return new String(bytes, UTF8); }

    public boolean equals(Object other) { return other instanceof RubyString && Arrays.equals(bytes, ((RubyString) other).bytes); }

    public int hashCode() { return Arrays.hashCode(bytes); }
}
