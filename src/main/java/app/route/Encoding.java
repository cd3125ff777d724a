package app.route;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives the encoding of a parameter, "binary" unless given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@Documented
public @interface Encoding {
  /**
   * This has the same default as BodyParam.encoding, so an unset value reads "binary" in both.
   */
  String encoding() default "binary";
}
