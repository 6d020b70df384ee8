package com.hp.uca.expert.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When declaring a set of parameters in the configuration for a class, the class developer
 * should annotate these parameters with the &#64;ParamTag annotation, in order to document
 * them.
 * Note that annotation over a field (and not setter/getter method) should be avoided for
 * inherited classes (potential conflict between field names).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
@Inherited
public @interface ParamTag {
	// StringType hints how a String parameter's value is to be read; Undefined is the default when
	// no hint is given.
	static public enum StringType {Undefined, String, Mapper, CypherQuery, RegExp}
	public String category();
	public String name();
	public boolean advanced() default false;
	// An empty string means no default value is declared.
	public String defaultValue() default "";
	public StringType stringType() default StringType.Undefined;
	// Empty when the parameter takes free input; with strictEnumeration true, values are expected
	// to come from this list.
	public String[] listValues() default {};
	public boolean strictEnumeration() default false;
	public String description() default "";
}
