// Ruby runtime stand-in: a raised Ruby exception: its class and message.
package org.jruby.exceptions;

import org.jruby.RubyClass;

public class RaiseException extends RuntimeException {
    private final RubyClass exceptionClass;

    public RaiseException(RubyClass exceptionClass, String message) { super(message); this.exceptionClass = exceptionClass; }

    public RubyClass getExceptionClass() { return exceptionClass; }
}
