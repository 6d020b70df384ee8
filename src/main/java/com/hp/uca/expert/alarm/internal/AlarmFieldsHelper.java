package com.hp.uca.expert.alarm.internal;

import com.hp.uca.expert.alarm.store.StoredAlarm;
import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper that manipulates fields name (values, checks, etc)
 * 
 *
 */
public class AlarmFieldsHelper {

    private static final Logger log = LoggerFactory.getLogger(AlarmFieldsHelper.class);

    /**
     * Built lazily on first call and then reused for the life of the class loader; the map wrapper
     * synchronizes single calls but not the null check in getFieldsMap.
     */
    private static Map<String,Field> fieldsMap = null;
    
    /**
     * Loads all the columns names.
     * 
     * @return the columns map
     */
    public static Map<String,Field> getFieldsMap() {
        // Two threads can both see null here and each build the map; both walk the same classes,
        // so the outcome is the same map content.
        if (fieldsMap == null) {
            fieldsMap = Collections.synchronizedMap(new HashMap<String,Field> (10));
            Field[] fields;
            Class<?> c = StoredAlarm.class;
            // Walks up to Object so inherited fields are included; a subclass field is put first,
            // so a superclass field with the same name replaces it in the map.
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
     * Check that the value is valid for the field's enum type.
     * @param field the field to check
     * @param value the value to apply to the field
     * @throws IllegalArgumentException if the value is not valid for the field type
     */
    public static void checkFieldValue(Field field, String value) {
        // Types not listed here pass without a check. valueOf throws IllegalArgumentException for
        // an unknown constant and NullPointerException for a null value.
        if (field.getType().equals(NetworkState.class)) {
            NetworkState.valueOf(value);
        } else if (field.getType().equals(OperatorState.class)) {
            OperatorState.valueOf(value);
        } else if (field.getType().equals(ProblemState.class)) {
            ProblemState.valueOf(value);
        } else if (field.getType().equals(AlarmType.class)) {
            AlarmType.valueOf(value);
        } else if (field.getType().equals(PerceivedSeverity.class)) {
            PerceivedSeverity.valueOf(value);
        }
    }
    
    /**
     * Gets object value, using reflection to find correct getter.
     * @param field the field
     * @param alarm the alarm
     * @return the object
     */
    public static Object runGetter(Field field, StoredAlarm alarm)     {
       // getMethods returns public methods, including inherited ones, in no set order, so the
       // first matching getter wins.
       for ( Method method : alarm.getClass().getMethods() )     {
          // Name match ignores case and only checks the suffix and length, e.g. field "acked"
          // matches "isAcked" (7 = 5 + 2). Boolean fields may also match a "get" method below.
          if (field.getType().equals(boolean.class) && (method.getName().startsWith("is")) && (method.getName().length() == (field.getName().length() + 2)) && (method.getName().toLowerCase().endsWith(field.getName().toLowerCase())))      {
                  try {
                      if (log.isDebugEnabled()) {
                          log.debug("Executing " + method.getName());
                      }
                      return method.invoke(alarm);
                  } catch (Exception e) {
                    if (log.isInfoEnabled()) {
                        log.info("Cannot invoke method: " + method.getName(), e);
                    }
                }
          } else if ((method.getName().startsWith("get")) && (method.getName().length() == (field.getName().length() + 3)) && (method.getName().toLowerCase().endsWith(field.getName().toLowerCase())))      {
                  try {
                      if (log.isDebugEnabled()) {
                          log.debug("Executing " + method.getName());
                      }
                      // On a failed invoke the loop carries on with the next method instead of
                      // giving up.
                      return method.invoke(alarm);
                  } catch (Exception e) {
                    if (log.isInfoEnabled()) {
                        log.info("Cannot invoke method: " + method.getName(), e);
                    }
                }
          }
       }
       // Null means no getter matched or every matching call failed; a getter that returns null
       // looks the same.
       return null;
    }    

    public static enum TypeOfField {
        STATE,
        ATTRIBUTE
    }
    
    /**
     * Tells whether the field name is a state field or a plain attribute.
     * @param field the field name
     * @return STATE if the name is a state in schema, ATTRIBUTE otherwise
     */
    public static TypeOfField getTypeOfField(String field) {
        try {
            // Any name that is not a constant of StatesInSchema, including different case, is
            // treated as a plain attribute; a null name throws NullPointerException instead.
            StoredAlarm.StatesInSchema.valueOf(field);
            return TypeOfField.STATE;
        } catch (IllegalArgumentException iae) {
            return TypeOfField.ATTRIBUTE;
        }
    }
}
