/*
 * Runtime field annotation carrying the view id to look up plus optional host method names for
 * click, item-click and item-long-click; an empty name leaves that listener unbound.
 */
package com.fenrarex.doctor.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：id 是要查找的控件，click、itemClick、itemLongClick 是宿主里要绑定的方法名(空串表示不绑定)。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	public int id();
	public String click() default "";
	public String itemClick() default "";
	public String itemLongClick() default "";
}
