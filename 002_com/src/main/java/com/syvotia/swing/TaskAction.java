/*
 * Runtime-retained method annotation naming an action; execute and process name methods to call,
 * by default executeTask and processTask.
 */
package com.syvotia.swing;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface TaskAction {

  String name() default "";

  boolean invoker() default false;

  String execute() default "executeTask";

  String process() default "processTask";
}
