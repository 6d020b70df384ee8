package com.hp.uca.expert.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to be able to have several annotations of type ParamTag on a
 * class
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface ParamTags {
	/**
	 * Container for repeated ParamTag on one type; it is limited to types, while ParamTag may also
	 * sit on fields and methods.
	 */
	ParamTag[] value();
}
