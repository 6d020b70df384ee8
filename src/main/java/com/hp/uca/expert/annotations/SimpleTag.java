package com.hp.uca.expert.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An instance of SimpleTag can be used to tag each class of your UCA program, so that these
 * pieces of code be identified, and categorised, i.e. category, name and description. Both
 * attributes 'category' and 'name' should be filled in. 'Category' represents the topic in
 * which one may find this piece of code, i.e. a product name. 'Name' is also mandatory, and
 * should be equal to the name of the tagged java class. 'Description' attribute is
 * optional.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface SimpleTag {
	/**
	 * Both category and name have no default, so every use must set them.
	 */
	public String category();
	public String name();
	/**
	 * Optional flag, false unless set, matching the one on ParamTag.
	 */
	public boolean advanced() default false;
	public String description() default "";
}
