/*
 * Writes all entries of a Properties object to the log at info level as a single message. The keys
 * are first collected into a TreeSet so they print in natural String order. Each entry is printed
 * as " [ name = value ]" between two pairs of long group separators.
 */
package com.hp.uca.expert.engine;

import com.hp.uca.common.misc.Constants;

import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * util class which dumps properties, sorted by name, to the log
 *
 */
public class PropertyWrapper {
    private static Logger log = LoggerFactory.getLogger(PropertyWrapper.class);

    
    public static void dump(Properties properties) {
        StringBuffer buf = new StringBuffer(); 
        String propValue = null;
        SortedSet<String> sortedSet = new TreeSet<String>();
        
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            // The cast assumes every key is a String.
            sortedSet.add((String) entry.getKey());
        }
        
        buf.append(Constants.GROUP_SEPARATOR_LONG.val());
        buf.append(Constants.GROUP_SEPARATOR_LONG.val());
        
        buf.append(Constants.GROUP_NAME_PREPEND.val());
        buf.append("Properties Dump");
        
        buf.append("\n");
                       
        for (String propName: sortedSet) {
            propValue = properties.getProperty(propName);
            buf.append(" [ ");
            buf.append(propName);
            buf.append(" = ");
            // getProperty returns null for a non-String value, so that entry prints as " [ name =
            // ]".
            if (propValue != null) {
	            buf.append(propValue);
            }
            buf.append(" ]\n");
        }
        
        buf.append(Constants.GROUP_SEPARATOR_LONG.val());
        buf.append(Constants.GROUP_SEPARATOR_LONG.val());
        
        log.info(buf.toString());
    }    
}
