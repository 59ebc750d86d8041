/*
 * Runtime-retained annotation for classes that carries one int value, which code can read by
 * reflection.
 */
package com.telvemex.doctor.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityTransition {

    int value();
}
