package com.fenmelix.meipo.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-parameter method of a registered object as a receiver of the events posted
 * under code whose payload its parameter type accepts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxSubscribe {
    /**
     * Matched against the int given to post, and read by reflection, which is why retention is
     * RUNTIME. Several methods may share one code.
     */
    int code();

    EventThread observeOnThread() default EventThread.MAIN;
}
