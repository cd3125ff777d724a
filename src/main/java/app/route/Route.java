package app.route;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a method by its request method, an optional path and whether it has a body.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface Route {
  /**
   * This is required. hasBody stays false and path stays empty unless a use sets them.
   */
  String method();
  boolean hasBody() default false;
  String path() default "";
}
