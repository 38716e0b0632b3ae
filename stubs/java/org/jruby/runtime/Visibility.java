// Stand-in for the Ruby runtime's Java API (no interpreter): method visibility.
package org.jruby.runtime;

public enum Visibility { PUBLIC, PROTECTED, PRIVATE }
