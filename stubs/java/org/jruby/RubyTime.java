// Ruby runtime stand-in: a Time over a Java date.
package org.jruby;

import java.util.Date;

public class RubyTime extends RubyObject {
    private final Date date;

    RubyTime(Ruby runtime, Date date) { super(runtime, runtime.getClass("Time")); this.date = date; }

    public Date getJavaDate() { return date; }

    public String toString() { return date.toInstant().toString(); }
}
