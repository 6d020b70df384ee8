/*
 * Reads tag declarations from an object's class hierarchy by reflection and turns them into
 * BasicTag and ValuedTag entries. getParamTags scans type annotations, then fields, then methods,
 * while getSimpleTags scans type annotations only. Both merge entries in a map keyed by category
 * and name, so a tag declared more than once yields one entry whose attributes come from the last
 * declaration seen. Valued tags read their value from the field or method at call time, falling
 * back to the annotation default. isAnnotated runs the same scans but stops at the first tag
 * found.
 */
package com.hp.uca.expert.config.annotated;

import com.hp.uca.expert.annotations.ParamTag;
import com.hp.uca.expert.annotations.ParamTags;
import com.hp.uca.expert.annotations.SimpleTag;
import com.hp.uca.expert.annotations.SimpleTags;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TagsHelper {

    private TagsHelper() {
    }

    /**
     * Recurses up to the root class before adding, so superclass fields are appended ahead of the
     * type's own declared fields, private ones included.
     */
    private static List<Field> getAllFields(List<Field> fields, Class<?> type) {
        if (type.getSuperclass() != null) {
            fields.addAll(getAllFields(fields, type.getSuperclass()));
        }

        fields.addAll(Arrays.asList(type.getDeclaredFields()));

        return fields;
    }

    /**
     * Same superclass-first walk as getAllFields, over declared methods of any visibility.
     */
    private static List<Method> getAllMethods(List<Method> methods, Class<?> type) {
        if (type.getSuperclass() != null) {
            methods.addAll(getAllMethods(methods, type.getSuperclass()));
        }

        methods.addAll(Arrays.asList(type.getDeclaredMethods()));

        return methods;
    }

    /**
     * Same superclass-first walk, over the runtime annotations present on each class in the chain.
     */
    private static List<Annotation> getAllTypeAnnotations(List<Annotation> annotations, Class<?> type) {
        if (type.getSuperclass() != null) {
            annotations.addAll(getAllTypeAnnotations(annotations, type.getSuperclass()));
        }

        annotations.addAll(Arrays.asList(type.getAnnotations()));

        return annotations;
    }

    /**
     * Analyze Parameterized actors to retrieve Tag initialized based on compared actor
     *
     * @param obj Event or Action or Pattern with Annotated properties
     * @return List of annotated tags defined for the inspected Object
     */
    public static List<ValuedTag> getParamTags(Object obj) {
        // Keyed by category-name, so a ParamTag seen on the class, a field and a method collapses
        // into one ValuedTag; the order of the three scans below decides which declaration's
        // attributes survive.
        Map<String, ValuedTag> ret = new HashMap<String, ValuedTag>();
        // Class inspection
        for (Annotation a : getAllTypeAnnotations(new LinkedList<Annotation>(), obj.getClass())) {
            if (a instanceof ParamTags) {
                // A container annotation holds repeated ParamTag entries, each handled like a
                // single one.
                ParamTag[] x = ((ParamTags) a).value();
                ValuedTag c;
                for (ParamTag p : x) {
                    // Class-level tags have no member to read, so their type label is String
                    // unless stringType overrides it, and the value is the annotation default.
                    c = newValuedTag(ret, p, String.class);
                    c.value = p.defaultValue();
                }
            } else if (a instanceof ParamTag) {
                ValuedTag c;
                ParamTag p = (ParamTag) a;
                c = newValuedTag(ret, p, String.class);
                c.value = p.defaultValue();
            }
        }
        // Fields Inspection
        ValuedTag c;
        for (Field f : getAllFields(new LinkedList<Field>(), obj.getClass())) {
            if (f.isAnnotationPresent(ParamTag.class)) {
                ParamTag p = f.getAnnotation(ParamTag.class);
                // The field's declared type names the tag type, e.g. a long field gives "long",
                // which VirtualTagHelper.computeType maps to Numeric.
                c = newValuedTag(ret, p, f.getType());
                try {
                    // Access is opened only when closed, and closed again after a successful read.
                    boolean a = f.isAccessible();
                    if (!a) {
                        f.setAccessible(true);
                    }
                    // A null field falls back to the default; otherwise the current value's
                    // toString becomes the tag value, e.g. a field holding 5 yields "5".
                    c.value = (f.get(obj) == null) ? p.defaultValue() : f.get(obj).toString();
                    if (!a) {
                        f.setAccessible(false);
                    }
                } catch (Exception e) {
                    // Any reflection failure leaves the annotation default as the value.
                    c.value = p.defaultValue();
                }
            }
        }
        // Method inspection
        for (Method m : getAllMethods(new LinkedList<Method>(), obj.getClass())) {
            if (m.isAnnotationPresent(ParamTag.class)) {
                ParamTag p = m.getAnnotation(ParamTag.class);
                // The return type plays the role the field type plays above; invoke passes no
                // arguments, so a method taking parameters fails and gets the default via the
                // catch.
                c = newValuedTag(ret, p, m.getReturnType());
                try {
                    boolean a = m.isAccessible();
                    if (!a) {
                        m.setAccessible(true);
                    }
                    // A null return throws on toString and also ends in the catch, giving the
                    // default value.
                    c.value = m.invoke(obj).toString();
                    if (!a) {
                        m.setAccessible(false);
                    }
                } catch (Exception e) {
                    c.value = p.defaultValue();
                }
            }
        }

        // Values come out in HashMap order, not declaration order.
        return new ArrayList<>(ret.values());
    }

    private static ValuedTag newValuedTag(Map<String, ValuedTag> ret, ParamTag p, Class<?> type) {
        // Key joins category and name with a dash, e.g. category "Net" and name "ttl" give
        // "Net-ttl".
        final String key = p.category() + "-" + p.name();
        ValuedTag vTag = ret.get(key);
        if (vTag == null) {
            vTag = new ValuedTag(p.category(), p.name(), p.advanced(),
                    (p.stringType() != ParamTag.StringType.Undefined) ? p.stringType().toString() :
                            type.getSimpleName(),
                    p.description());
            vTag.listValues = p.listValues();
            vTag.strictEnum = p.strictEnumeration();
            ret.put(key, vTag);
        } else {
            // On a repeated key the first entry is kept and its attributes overwritten by the
            // later declaration; the caller then sets the value, so a method-level tag overrides
            // field and class values for the same key.
            vTag.advanced = p.advanced();
            vTag.type = (p.stringType() != ParamTag.StringType.Undefined) ? p.stringType().toString() :
                    type.getSimpleName();
            vTag.listValues = p.listValues();
            vTag.strictEnum = p.strictEnumeration();
            vTag.description = p.description();
        }

        return vTag;
    }

    /**
     * Same merge rule as newValuedTag: the first BasicTag per key stays, and a redeclaration
     * replaces its advanced flag and description.
     */
    private static BasicTag newBasicTag(Map<String, BasicTag> ret, SimpleTag s) {
        final String key = s.category() + "-" + s.name();
        BasicTag bTag = ret.get(key);
        if (bTag == null) {
            bTag = new BasicTag(s.category(), s.name(), s.advanced(), s.description());
            ret.put(key, bTag);
        } else {
            bTag.advanced = s.advanced();
            bTag.description = s.description();
        }
        return bTag;
    }

    /**
     * Analyze Parameterized actors to retrieve Tag initialized based on compared actor
     *
     * @param obj Event or Action or Pattern with Annotated properties
     * @return List of annotated tags defined for the inspected Object
     */
    public static List<BasicTag> getSimpleTags(Object obj) {
        Map<String, BasicTag> ret = new HashMap<String, BasicTag>();
        // Simple tags are read from type annotations only; fields and methods are not scanned
        // here.
        for (Annotation a : getAllTypeAnnotations(new LinkedList<Annotation>(), obj.getClass())) {
            if (a instanceof SimpleTags) {
                SimpleTag[] x = ((SimpleTags) a).value();
                for (SimpleTag s : x) {
                    newBasicTag(ret, s);
                }
            } else if (a instanceof SimpleTag) {
                newBasicTag(ret, (SimpleTag) a);
            }
        }
        return new ArrayList<>(ret.values());
    }

    /**
     * Returns true on the first tag found; for fields and methods only ParamTag counts, matching
     * what the two getters scan.
     */
    public static boolean isAnnotated(Object obj) {
        // Class inspection
        for (Annotation a : getAllTypeAnnotations(new LinkedList<Annotation>(), obj.getClass())) {
            if ((a instanceof SimpleTag) ||
                    (a instanceof SimpleTags) ||
                    (a instanceof ParamTag) ||
                    (a instanceof ParamTags)) {
                return true;
            }
        }

        // Fields Inspection
        for (Field f : getAllFields(new LinkedList<Field>(), obj.getClass())) {
            if (f.isAnnotationPresent(ParamTag.class)) {
                return true;
            }
        }
        // Method inspection
        for (Method m : getAllMethods(new LinkedList<Method>(), obj.getClass())) {
            if (m.isAnnotationPresent(ParamTag.class)) {
                return true;
            }
        }
        return false;
    }

}
