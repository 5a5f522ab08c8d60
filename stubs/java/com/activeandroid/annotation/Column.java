// A small working replacement for ActiveAndroid, written for this project: marks a field stored in
// the model's table (the column name defaults to the field name).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";

    boolean notNull() default false;

    boolean unique() default false;

    boolean index() default false;
}
