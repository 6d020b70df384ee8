/*
 * Describes a tag without a value: category, name, advanced flag and description. Package-private
 * fields and constructor mean it is built and updated only inside this package, as TagsHelper does
 * when a tag is redeclared.
 */
package com.hp.uca.expert.config.annotated;

public class BasicTag {

	String name;
	String category;
	boolean advanced;
	String description;

	
	BasicTag(String categ, String name, boolean advanced, String descr)
	{
		this.category=categ;
		this.name=name;
		this.advanced=advanced;
		this.description=descr;
	}
	
	public String toString()
	{
		if (description != null && ! description.isEmpty())
			return description + ": Category:"+ category+ ", Name:"+name + ( advanced ? "(advanced)": "(standard)");
		else 
			return    "Category:"+ category+ ", Name:"+name + ( advanced ? "(advanced)": "(standard)");
	}
	public String getName() {
		return name;
	}
	public String getCategory() {
		return category;
	}
	public boolean isAdvanced() {
		return advanced;
	}
	public String getDescription() {
		return description;
	}

	
	
}
