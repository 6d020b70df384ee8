package com.hp.uca.expert.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to be able to have several annotations of type SimpleTag on a
 * class
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface SimpleTags {
	/**
	 * Container that lets several SimpleTag entries be placed on one class; inherited by
	 * subclasses like SimpleTag itself.
	 */
	SimpleTag[] value();
}
