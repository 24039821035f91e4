package com.huawei.softclient.common.util;

/**
 * Checks on values and arrays.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * String.valueOf of each element, in order.
     */
    public static String[] arrayToString(Object[] array) {
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = String.valueOf(array[i]);
        }
        return result;
    }

    public static boolean isBoolean(Object value) {
        return value instanceof Boolean;
    }

    public static boolean isByteType(Object value) {
        return value instanceof Byte;
    }

    public static boolean isDouble(Object value) {
        return value instanceof Double;
    }

    public static boolean isFloat(Object value) {
        return value instanceof Float;
    }

    public static boolean isInteger(Object value) {
        return value instanceof Integer;
    }

    public static boolean isLong(Object value) {
        return value instanceof Long;
    }
}
