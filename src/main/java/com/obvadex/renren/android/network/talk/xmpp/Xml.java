/*
 * Marks a field with the XML attribute name it stands for. Runtime retention lets reflection read
 * it, and it applies only to fields.
 */
package com.obvadex.renren.android.network.talk.xmpp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface Xml {
	/**
	 * 定义此注解的值，表示属性对应的XML属性
	 * 
	 * @return XML属性
	 */
	String value() default "";
}
