/*
 * Gathers an object's simple and parameter tags through TagsHelper; add appends another object's
 * tags to the same lists, without merging entries that share category and name.
 */
package com.hp.uca.expert.config.annotated;

import java.util.List;

public class RetrievedTags {
public RetrievedTags(Object obj)
{
	basicTags=TagsHelper.getSimpleTags(obj);				
	valuedTags=TagsHelper.getParamTags(obj);
}
private List<BasicTag> basicTags;
private List<ValuedTag> valuedTags;
public List<BasicTag> getBasicTags() {
	return basicTags;
}
public List<ValuedTag> getValuedTags() {
	return valuedTags;
}

public void add(Object obj)
{
	basicTags.addAll( TagsHelper.getSimpleTags(obj));				
	valuedTags.addAll (TagsHelper.getParamTags(obj));
}
	
}
