// Ruby runtime stand-in: method visibility.
package org.jruby.runtime;

public enum Visibility { PUBLIC, PROTECTED, PRIVATE }
