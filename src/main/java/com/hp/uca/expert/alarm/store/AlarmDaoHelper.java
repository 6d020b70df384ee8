package com.hp.uca.expert.alarm.store;

import com.hp.uca.expert.alarm.exception.AlarmException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class haves all the helpers to manage the alarm.
 * 
 * 
 */
public class AlarmDaoHelper {
    private static final Logger log = LoggerFactory.getLogger(AlarmDaoHelper.class);

    /**
     * Same lazy, unguarded build as AlarmFieldsHelper.getFieldsMap; a duplicate build in a race
     * gives the same content.
     */
    private static Map<String,Field> fieldsMap = null;
    
    private static final String DEFAULT_PREFIX = "XXX-";
    private final AlarmDao alarmDao;
    private String uuidPrefix = DEFAULT_PREFIX;
    /**
     * Static counter shared by every helper in the process, so sequence numbers stay unique across
     * instances even with the same prefix.
     */
    private static AtomicLong n = new AtomicLong();

    /**
     * Constructor
     * @param alarmDao Data access object to the persistent  solution
     */
    public AlarmDaoHelper(AlarmDao alarmDao) {
        super();
        this.alarmDao = alarmDao;
    }
    
    /**
     * UUID is generated with one configured prefix, unique for a node
     * Format: NODE_PREFIX + time in millis + '-' + number of UUID generated since the process was launched
     * @return the UUID generated
     */
    public String generateUuid() {
        // Example with the default prefix: "XXX-" + 1700000000000 + "-" + 42 gives
        // "XXX-1700000000000-42". Uniqueness between nodes depends on each node having a distinct
        // prefix.
        StringBuilder sb = new StringBuilder(this.getUuidPrefix());
        sb.append(System.currentTimeMillis());
        sb.append('-');
        sb.append(n.incrementAndGet());
        return sb.toString();
    }
    
    
    
    /**
     * Append the values specified in the provided list to the fields of the alarm.
     * Fields like alarm details can be provided to enrich the alarm information.
     * @param identifier The identifier of the alarm in the database
     * @param list List of changes to apply to the alarm in database
     * @throws AlarmException raised when an error occurs during update operation
     */
    public void appendToFields(String identifier, List<AttributeAppendChange> list) throws AlarmException {
        if (log.isTraceEnabled()) {
            log.trace("-> appendToFields(" + identifier + "," + list + ")" );
        }
        // A null identifier or list is a silent no-op, with no exception.
        if ((identifier == null) || (list == null)) {
            return;
        }
        StoredAlarm alarm = alarmDao.getAlarm(identifier);
        // A missing alarm is only logged at debug level; no AlarmException is thrown.
        if (alarm == null) {
            if (log.isDebugEnabled()) {
                log.debug("Alarm " + identifier + " not found in DB. Cannot appendToFields()");
            }
        } else {
            AttributeChangesMapper acm = new AttributeChangesMapper(alarm, list, getFieldsMap());
            alarmDao.updateAlarm(acm);
        }
    }
    
    private static Map<String,Field> getFieldsMap() {
        if (fieldsMap == null) {
            fieldsMap = Collections.synchronizedMap(new HashMap<String,Field> (10));
            Field[] fields;
            Class<?> c = StoredAlarm.class;
            while (c != null) {
                fields = c.getDeclaredFields();
                for (Field classField : fields) {
                    fieldsMap.put(classField.getName(), classField);
                } // for
                c = c.getSuperclass();
            }
            if (log.isDebugEnabled()) {
                log.debug("fieldsMap=" + fieldsMap);
            }
        }
        return fieldsMap;
    }

    /**
     * Gets the value of a String field, using reflection to find its getter.
     * @param field the field
     * @param alarm the alarm
     * @return the value, or null if the field is not a String or no getter is found
     */
    protected static String getStringValue(Field field, StoredAlarm alarm)     {
        // The type check does not depend on the method, so for a non-String field every method
        // hits the else branch and logs once per method.
        for ( Method method : alarm.getClass().getMethods() )     {
            if (field.getType().equals(String.class)) {
                // Same case-insensitive suffix and length match as runGetter, e.g. field
                // "additionalText" matches "getAdditionalText" (17 = 14 + 3).
                if ((method.getName().startsWith("get")) && (method.getName().length() == (field.getName().length() + 3)) && (method.getName().toLowerCase().endsWith(field.getName().toLowerCase())))      {
                    try {
                        if (log.isDebugEnabled()) {
                            log.debug("Executing " + method.getName());
                        }
                        // A non-String return is caught below as ClassCastException and the loop
                        // goes on to the next method.
                        return (String) method.invoke(alarm);
                    } catch (Exception e) {
                        if (log.isInfoEnabled()) {
                            log.info("Cannot invoke method: " + method.getName(), e);
                        }
                    }
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("ignore field " + field + " cuz not string");
                }
            }
        }
        return null;
    }

    /**
     * Gets the prefix used for generated UUID.
     * @return the prefix
     */
    public String getUuidPrefix() {
        return uuidPrefix;
    }

    /**
     * Sets the prefix for UUID generation. Existing UUIDs are not affected. Default is "XXX-".
     * A null prefix is replaced by an empty one.
     * @param uuidPrefix the new prefix
     */
    public void setUuidPrefix(String uuidPrefix) {
        if (uuidPrefix == null) {
            // Null becomes empty so generateUuid never starts with the text "null".
            uuidPrefix = "";
        }
        this.uuidPrefix = uuidPrefix;
    }

}
