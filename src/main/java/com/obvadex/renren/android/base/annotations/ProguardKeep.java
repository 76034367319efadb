package com.obvadex.renren.android.base.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member that is reached by reflection (by name), so a shrinker must keep it.
 */
@Retention(RetentionPolicy.CLASS)
public @interface ProguardKeep {
}
