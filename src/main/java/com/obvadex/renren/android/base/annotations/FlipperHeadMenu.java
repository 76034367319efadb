package com.obvadex.renren.android.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The "more" menu of a fragment's title bar: item labels (string resources) and, at the same
 * index, the public no-argument method each item calls.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FlipperHeadMenu {
    int[] name();

    String[] onClick();
}
