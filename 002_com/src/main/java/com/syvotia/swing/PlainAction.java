package com.syvotia.swing;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Implements actions of GUI by methods those define within a class itself.
 */
@Target(value = {ElementType.METHOD})
@Retention(value=RetentionPolicy.RUNTIME)
@Documented
public @interface PlainAction {
    // Runtime retention lets the annotation be found by reflection on methods.
    String name() default "";
}
