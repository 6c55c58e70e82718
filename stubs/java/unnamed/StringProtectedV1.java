/*
 * Stand-in for the unnamed.StringProtectedV1 annotation, written from its uses in epic/config:
 * a plain marker put on methods and constructors.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface StringProtectedV1 {
}
