package android.support.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the support library's shrunk marker annotation that the activity puts on a method;
 * it carries no behaviour.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface y {
}
