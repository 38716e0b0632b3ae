// Stand-in for the Ruby runtime's Java API (no interpreter): marks a Java method as a Ruby method.
package org.jruby.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.jruby.runtime.Visibility;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JRubyMethod {
    String[] name() default {};

    boolean meta() default false;

    Visibility visibility() default Visibility.PUBLIC;
}
