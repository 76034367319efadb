/*
 * Marker annotation for methods, with no attributes, retained at runtime so that reflection can
 * find it.
 */
package com.obvadex.renren.android.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RunInUiThread {
}
