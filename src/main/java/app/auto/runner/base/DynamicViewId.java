/*
 * Runtime-retained annotation for fields, carrying a string id that defaults to empty.
 */
package app.auto.runner.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DynamicViewId {
    String id() default "";
}
