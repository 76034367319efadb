/*
 * Runtime-visible annotation for classes, carrying one required string value that can be read by
 * reflection while the program runs.
 */
package com.obvadex.renren.android.network.talk.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String value();
}
