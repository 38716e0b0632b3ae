// Ruby runtime stand-in: a Hash over a Java map.
package org.jruby;

import java.util.LinkedHashMap;
import java.util.Map;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyHash extends RubyObject {
    private final Map<IRubyObject, IRubyObject> map = new LinkedHashMap<>();

    public RubyHash(Ruby runtime) { super(runtime, runtime.getClass("Hash")); }

    public IRubyObject fastARef(IRubyObject key) { return map.get(key); }

    public void fastASet(IRubyObject key, IRubyObject value) { map.put(key, value); }
}
