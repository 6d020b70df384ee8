/*
 * Adds to a basic tag a string value, a type label and an optional list of allowed values, whose
 * strictEnum flag tells whether the list is strict; TagsHelper fills all of them.
 */
package com.hp.uca.expert.config.annotated;

import java.util.Arrays;

public class ValuedTag extends BasicTag {

	String value;
	String type;
	String[] listValues;
	boolean strictEnum;
	ValuedTag(String categ, String name, boolean advanced,String type, String descr)
	{
		super(categ, name, advanced, descr);
		this.type=type;
	}
	
	public String toString()
	{
		// The list and the strict or tunable marker are shown only for a non-empty list.
		if (listValues != null && listValues.length > 0)
		return super.toString()+", Type:"+type+", Value:"+value+", list=" +Arrays.toString(listValues) + (strictEnum ? "(strict)" : "(tunable)" )  ;
		else
			return super.toString()+", Type:"+type+", Value:"+value; 
	}
	
	public String getValue() {
		return value;
	}
	
	public String getType() {
		return type;
	}

	public String[] getListValues() {
		return listValues;
	}
	public boolean isStrictEnum() {
		return strictEnum;
	}
	
}
