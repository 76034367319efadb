/*
 * Runtime marker for classes; because of @Inherited, reflection also reports it on subclasses of
 * an annotated class.
 */
package com.obvadex.renren.android.network.talk.db.orm.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializeSubClass {

}
