/*
 * Marks methods with a list of int ids, and runtime retention lets reflection read those ids while
 * the app runs.
 */
package com.obvadex.renren.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
