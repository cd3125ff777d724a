package app.route;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a body parameter; the encoding is "binary" unless given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@Documented
public @interface BodyParam {
  /**
   * Unlike Encoding, this annotation also carries a value, which is empty unless set.
   */
  String value() default "";
  String encoding() default "binary";
}
