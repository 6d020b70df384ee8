package com.hp.uca.expert.alarm.store;

/**Class use to express a append to a String field of an attribute to an alarm. 
 * It is given to the strategy through the changes interface
 */
public class AttributeAppendChange {

    /**
     * Default separator in case none is supplied
     */
    private static final String DEFAULT_SEPARATOR = " ";
    /**
     * the name of the field to update
     */
    private String fieldName;
    /**
     * The new value to be appended to the current one
     */
    private String fieldValueToAppend;
    /**
     * the separator to used between the current value and the added value
     */
    private String separator = DEFAULT_SEPARATOR;
    
    /**
     * basic constructor
     * @param name the name of the field to update
     * @param valueToAppend the value to append
     * the separator used is the default 
     */
    public AttributeAppendChange(String name, String valueToAppend){
        // The separator keeps its default of a single space.
        this.fieldName = name;
        this.fieldValueToAppend = valueToAppend;
    }
    
    /**
     * constructor
     * @param name the name of the field to update
     * @param valueToAppend the value to append
     * @param separator the separator to used between the current value and the added value
     */
    public AttributeAppendChange(String name, String valueToAppend, String separator){
        this.fieldName = name;
        this.fieldValueToAppend = valueToAppend;
        // The given separator is stored as is, null included, and replaces the single-space
        // default.
        this.separator = separator;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * The field name, appended value and separator can each be replaced after construction through
     * their setters.
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValueToAppend() {
        return fieldValueToAppend;
    }

    public void setFieldValueToAppend(String fieldValueToAppend) {
        this.fieldValueToAppend = fieldValueToAppend;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

}
