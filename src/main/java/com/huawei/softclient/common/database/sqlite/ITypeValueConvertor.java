package com.huawei.softclient.common.database.sqlite;

import android.database.Cursor;

/**
 * 用于Java对象字段值和数据库值之间的转换
 */
public interface ITypeValueConvertor {

    /**
     * The value to store for a field of the given type.
     */
    Object convertJavaValueToDBValue(Object value, Class<?> fieldType);

    /**
     * The value of the cursor's column for a field of the given type; null for SQL NULL.
     */
    Object convertDBValueToJavaValue(Cursor cursor, int columnIndex, Class<?> fieldType);
}
