// Ruby runtime stand-in: an Array over a Java list.
package org.jruby;

import java.util.List;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray extends RubyObject {
    private final List<IRubyObject> list;

    RubyArray(Ruby runtime, List<IRubyObject> list) { super(runtime, runtime.getClass("Array")); this.list = list; }

    public List<IRubyObject> getList() { return list; }

    public String toString() { return list.toString(); }
}
