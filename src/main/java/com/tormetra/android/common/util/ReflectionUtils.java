/*
 * Looks up fields, getters and setters by name through reflection and reads or writes property
 * values through them. Accessor names come from StringUtils.firstLetterToUpperCase, and getGetter
 * tries the get form before the is form. tryToGetValue and tryToSetValue catch and log every
 * failure instead of throwing.
 */
package com.tormetra.android.common.util;

import com.tormetra.android.log.WiLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ReflectionUtils {

    private final static String LOGTAG = ReflectionUtils.class.getName();

    public static synchronized String getClassNameWithoutPackage(Class<?> c) {
        return getClassNameWithoutPackage(c.getName());
    }

    /**
     * Keeps the text after the last dot, so "com.a.Outer$Inner" becomes "Outer$Inner"; a name
     * without a dot is returned unchanged.
     */
    public static synchronized String getClassNameWithoutPackage(String className) {
        String result = className;

        int li = className.lastIndexOf(".");
        if(li > -1) {
            result = className.substring(li+1);
        }
        return result;
    }

    /**
     * Collects the declared fields of every class up the superclass chain, subclass first,
     * including private and static ones; the walk ends when getSuperclass returns null.
     */
    public static synchronized List<Field> getAllFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        Class<?> currentType = type;
        while(currentType != null) {
            fields.addAll(Arrays.asList(currentType.getDeclaredFields()));
            currentType = currentType.getSuperclass();
        }
        return fields;
    }

    /**
     * Versucht den Wert für propertyName von Object o zurückzuliefern, falls der getter vorhanden ist
     */
    public static Object tryToGetValue(Object o, String propertyName) {
        // Returns null both on failure and when the getter itself returns null, so callers cannot
        // tell the two apart.
        synchronized (ReflectionUtils.class) {
            try {
                Method m = getGetter(o.getClass(), propertyName);
                Object result = m.invoke(o);
                return result;
            } catch(Exception e) {
                WiLog.e(LOGTAG, "", e);
            }
            return null;
        }
    }

    /**
     * Versucht den Wert für propertyName von Object o zu setzen, falls der setter vorhanden ist
     */
    public static void tryToSetValue(Object o, String propertyName, Class<?> propertyType, Object value) {
        String capitalizedName = StringUtils.firstLetterToUpperCase(propertyName);
        try {
            // getMethod needs the exact declared parameter type, so passing Integer.class does not
            // find a setter taking int.
            Method m = o.getClass().getMethod("set" + capitalizedName, propertyType);
            m.invoke(o, value);
        } catch(Exception e) {
            WiLog.e(LOGTAG, "", e);
        }
    }

    /**
     * Because getAllFields lists subclass fields first, a field hiding one of the same name in a
     * superclass is the one returned.
     */
    public static synchronized Field getField(Class<?> type, String name) throws NoSuchFieldException {

        List<Field> fields = getAllFields(type);
        for (Field f : fields) {
            if(f.getName().equals(name)) {
                return f;
            }
        }
        throw new NoSuchFieldException("no field with name '" + name + "' is delared in type '" + type.getName() + "' or any of its superclasses!");
    }

    /**
     * propertyName must be non-empty, since capitalising an empty string throws outside the try.
     * Example: "active" tries getActive, then isActive; if neither exists, the second
     * NoSuchMethodException propagates.
     */
    public static synchronized Method getGetter(Class<?> type, String propertyName) throws NoSuchMethodException {
        String capitalizedName = StringUtils.firstLetterToUpperCase(propertyName);
        try {
            return type.getMethod("get" + capitalizedName);
        } catch(Exception e) {
            // fall back to the boolean getter form
            return type.getMethod("is" + capitalizedName);
        }
    }

    /**
     * Unlike the name-based form there is no fallback: a boolean or Boolean field maps only to
     * isX, and any other type only to getX.
     */
    public static synchronized Method getGetter(Class<?> type, Field field) throws NoSuchMethodException {

        String getterPrefix = getGetterPrefix(field);
        String getterName = getterPrefix + StringUtils.firstLetterToUpperCase(field.getName());
        return type.getMethod(getterName);
    }

    private static synchronized String getGetterPrefix(Field field) {
        if(isBooleanType(field.getType())) {
            return "is";
        }
        return "get";
    }

    private static synchronized boolean isBooleanType(Class<?> type) {

        return type==Boolean.class || type==boolean.class;
    }
}
