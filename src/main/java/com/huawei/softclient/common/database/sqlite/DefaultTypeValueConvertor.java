package com.huawei.softclient.common.database.sqlite;

import android.database.Cursor;

import com.huawei.softclient.common.util.ReflectUtils;

import java.util.Date;

/**
 * Numbers, String, byte[] and Boolean are stored as they are; Short as Integer, Character as
 * String, Date as milliseconds and an enum as its name.
 */
public class DefaultTypeValueConvertor implements ITypeValueConvertor {

    @Override
    public Object convertJavaValueToDBValue(Object value, Class<?> fieldType) {
        if (value instanceof Short) {
            return Integer.valueOf((Short) value);
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Date) {
            return Long.valueOf(((Date) value).getTime());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object convertDBValueToJavaValue(Cursor cursor, int columnIndex, Class<?> fieldType) {
        if (cursor.isNull(columnIndex)) {
            return null;
        }
        if (fieldType == String.class) {
            return cursor.getString(columnIndex);
        } else if (ReflectUtils.isIntegerType(fieldType)) {
            return cursor.getInt(columnIndex);
        } else if (ReflectUtils.isLongType(fieldType)) {
            return cursor.getLong(columnIndex);
        } else if (ReflectUtils.isBooleanType(fieldType)) {
            return cursor.getInt(columnIndex) != 0;
        } else if (ReflectUtils.isShortType(fieldType)) {
            return cursor.getShort(columnIndex);
        } else if (ReflectUtils.isByteType(fieldType)) {
            return (byte) cursor.getInt(columnIndex);
        } else if (ReflectUtils.isFloatType(fieldType)) {
            return cursor.getFloat(columnIndex);
        } else if (ReflectUtils.isDoubleType(fieldType)) {
            return cursor.getDouble(columnIndex);
        } else if (ReflectUtils.isCharType(fieldType)) {
            String text = cursor.getString(columnIndex);
            return text.length() == 0 ? null : text.charAt(0);
        } else if (fieldType == byte[].class) {
            return cursor.getBlob(columnIndex);
        } else if (fieldType == Date.class) {
            return new Date(cursor.getLong(columnIndex));
        } else if (fieldType.isEnum()) {
            return Enum.valueOf((Class<Enum>) fieldType, cursor.getString(columnIndex));
        }
        return cursor.getString(columnIndex);
    }
}
