/*
 * Runtime field annotation giving the long value at which toJSONObject omits an int or long field.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonDefaultValue {
    long value();
}
