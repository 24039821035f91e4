package com.huawei.softclient.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers for bean fields and their accessors.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * The declared fields of the class first, then those of each superclass up to Object, so a
     * field of a subclass is found before a field of the same name in its parent.
     */
    public static List<Field[]> getDeclaredFieldsIncludeInherit(Class<?> clazz) {
        List<Field[]> fields = new ArrayList<Field[]>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            fields.add(c.getDeclaredFields());
        }
        return fields;
    }

    /**
     * The public getter of the field: "is" + name for boolean fields when it exists, else "get" +
     * name. Throws IllegalArgumentException when there is none.
     */
    public static Method getGetter(Field field) {
        Class<?> owner = field.getDeclaringClass();
        String cap = capitalize(field.getName());
        if (isBooleanType(field.getType())) {
            try {
                return owner.getMethod("is" + cap);
            } catch (NoSuchMethodException e) {
                // fall back to getXxx
            }
        }
        try {
            return owner.getMethod("get" + cap);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no getter for field " + field.getName(), e);
        }
    }

    /**
     * The public setter "set" + name taking the field's type. Throws IllegalArgumentException
     * when there is none.
     */
    public static Method getSetter(Field field) {
        try {
            return field.getDeclaringClass().getMethod("set" + capitalize(field.getName()), field.getType());
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no setter for field " + field.getName(), e);
        }
    }

    /**
     * Reads the named field of obj (declared or inherited) through its getter.
     */
    public static Object getValue(Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException,
            InvocationTargetException {
        return getGetter(findField(obj.getClass(), fieldName)).invoke(obj);
    }

    /**
     * Writes the named field of obj (declared or inherited) through its setter.
     */
    public static void setValue(Object obj, String fieldName, Object value) throws NoSuchFieldException,
            IllegalAccessException, InvocationTargetException {
        getSetter(findField(obj.getClass(), fieldName)).invoke(obj, value);
    }

    /**
     * Primitives, their wrappers and String: the types stored as one value.
     */
    public static boolean isPrimitiveType(Class<?> clazz) {
        return clazz.isPrimitive() || clazz == String.class || isBooleanType(clazz) || isCharType(clazz)
                || isByteType(clazz) || isShortType(clazz) || isIntegerType(clazz) || isLongType(clazz)
                || isFloatType(clazz) || isDoubleType(clazz);
    }

    public static boolean isBooleanType(Class<?> clazz) {
        return clazz == boolean.class || clazz == Boolean.class;
    }

    public static boolean isCharType(Class<?> clazz) {
        return clazz == char.class || clazz == Character.class;
    }

    public static boolean isByteType(Class<?> clazz) {
        return clazz == byte.class || clazz == Byte.class;
    }

    public static boolean isShortType(Class<?> clazz) {
        return clazz == short.class || clazz == Short.class;
    }

    public static boolean isIntegerType(Class<?> clazz) {
        return clazz == int.class || clazz == Integer.class;
    }

    public static boolean isLongType(Class<?> clazz) {
        return clazz == long.class || clazz == Long.class;
    }

    public static boolean isFloatType(Class<?> clazz) {
        return clazz == float.class || clazz == Float.class;
    }

    public static boolean isDoubleType(Class<?> clazz) {
        return clazz == double.class || clazz == Double.class;
    }

    private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        for (Field[] fields : getDeclaredFieldsIncludeInherit(clazz)) {
            for (Field field : fields) {
                if (field.getName().equals(fieldName)) {
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
